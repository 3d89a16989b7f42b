/*
 * Stand-in for the phone's device image. No SDK has the phone maker's own framework members, so
 * this copies Robolectric's android-all jar with them added, in plain bodies:
 *   WindowManager.LayoutParams.oemFlags, DevicePolicyManager.setFingerScanUsed(int, boolean),
 *   ActivityManager.getDetailTasks(), ActivityManager.removeTask(int, int),
 *   ActivityManager.RunningTaskDetailInfo (id, realActivity) and
 *   INotificationManager.setNotificationsEnabledForSecretPackage(String, int, boolean).
 * The changed classes are also written into the class folder, so that javac compiles against them.
 *
 * Usage: java -cp asm.jar stubs/DeviceImage.java <android-all.jar> <out.jar> <classes dir>
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class DeviceImage {
    static final String LAYOUT_PARAMS = "android/view/WindowManager$LayoutParams";
    static final String POLICY = "android/app/admin/DevicePolicyManager";
    static final String ACTIVITY_MANAGER = "android/app/ActivityManager";
    static final String TASK_INFO = "android/app/ActivityManager$RunningTaskDetailInfo";
    static final String NOTIFICATION = "android/app/INotificationManager";

    public static void main(String[] args) throws Exception {
        Path out = Paths.get(args[1]);
        Path classes = Paths.get(args[2]);
        Files.createDirectories(out.getParent());
        try (ZipFile in = new ZipFile(args[0]);
             ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] bytes;
                try (InputStream s = in.getInputStream(entry)) {
                    bytes = s.readAllBytes();
                }
                String name = entry.getName();
                if (name.endsWith(".class")) {
                    byte[] changed = change(name.substring(0, name.length() - 6), bytes);
                    if (changed != bytes) {
                        bytes = changed;
                        write(classes, name, bytes);
                    }
                }
                put(zip, name, bytes);
            }
            byte[] taskInfo = taskInfoClass();
            put(zip, TASK_INFO + ".class", taskInfo);
            write(classes, TASK_INFO + ".class", taskInfo);
        }
    }

    static void put(ZipOutputStream zip, String name, byte[] bytes) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    static void write(Path classes, String name, byte[] bytes) throws Exception {
        Path file = classes.resolve(name);
        Files.createDirectories(file.getParent());
        try (OutputStream s = Files.newOutputStream(file)) {
            s.write(bytes);
        }
    }

    static byte[] change(String className, byte[] bytes) {
        switch (className) {
            case LAYOUT_PARAMS:
            case POLICY:
            case ACTIVITY_MANAGER:
            case NOTIFICATION:
                break;
            default:
                return bytes;
        }
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public void visitEnd() {
                switch (className) {
                    case LAYOUT_PARAMS:
                        cv.visitField(Opcodes.ACC_PUBLIC, "oemFlags", "I", null, null).visitEnd();
                        break;
                    case POLICY: {
                        MethodVisitor m = cv.visitMethod(Opcodes.ACC_PUBLIC, "setFingerScanUsed", "(IZ)V", null, null);
                        m.visitCode();
                        m.visitInsn(Opcodes.RETURN);
                        m.visitMaxs(0, 0);
                        m.visitEnd();
                        break;
                    }
                    case ACTIVITY_MANAGER: {
                        cv.visitInnerClass(TASK_INFO, ACTIVITY_MANAGER, "RunningTaskDetailInfo",
                                Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC);
                        MethodVisitor m = cv.visitMethod(Opcodes.ACC_PUBLIC, "getDetailTasks", "()Ljava/util/List;",
                                "()Ljava/util/List<L" + TASK_INFO + ";>;", null);
                        m.visitCode();
                        m.visitTypeInsn(Opcodes.NEW, "java/util/ArrayList");
                        m.visitInsn(Opcodes.DUP);
                        m.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/util/ArrayList", "<init>", "()V", false);
                        m.visitInsn(Opcodes.ARETURN);
                        m.visitMaxs(0, 0);
                        m.visitEnd();
                        m = cv.visitMethod(Opcodes.ACC_PUBLIC, "removeTask", "(II)Z", null, null);
                        m.visitCode();
                        m.visitInsn(Opcodes.ICONST_0);
                        m.visitInsn(Opcodes.IRETURN);
                        m.visitMaxs(0, 0);
                        m.visitEnd();
                        break;
                    }
                    case NOTIFICATION: {
                        MethodVisitor m = cv.visitMethod(Opcodes.ACC_PUBLIC, "setNotificationsEnabledForSecretPackage",
                                "(Ljava/lang/String;IZ)V", null, new String[] {"android/os/RemoteException"});
                        m.visitCode();
                        m.visitInsn(Opcodes.RETURN);
                        m.visitMaxs(0, 0);
                        m.visitEnd();
                        break;
                    }
                }
                super.visitEnd();
            }
        }, 0);
        return writer.toByteArray();
    }

    /** public static class ActivityManager.RunningTaskDetailInfo { public int id; public ComponentName realActivity; } */
    static byte[] taskInfoClass() {
        ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        w.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, TASK_INFO, null, "java/lang/Object", null);
        w.visitInnerClass(TASK_INFO, ACTIVITY_MANAGER, "RunningTaskDetailInfo", Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC);
        w.visitField(Opcodes.ACC_PUBLIC, "id", "I", null, null).visitEnd();
        w.visitField(Opcodes.ACC_PUBLIC, "realActivity", "Landroid/content/ComponentName;", null, null).visitEnd();
        MethodVisitor m = w.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        m.visitCode();
        m.visitVarInsn(Opcodes.ALOAD, 0);
        m.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        m.visitInsn(Opcodes.RETURN);
        m.visitMaxs(0, 0);
        m.visitEnd();
        w.visitEnd();
        return w.toByteArray();
    }
}
