/*
 * Holds one list row behind plain getters and setters that check nothing, so a row's meaning rests
 * on Type alone and any other field may stay null.
 */
package com.almero.app.secret;

import android.graphics.drawable.Drawable;

import com.almero.app.secret.common.Utils;

/**
 * One row of the secret apps list: an app's icon, name and package, or a section header. App
 * rows keep the type Utils.DATA_TYPE; headers are given Utils.SEPARATOR_FISRT_TYPE or
 * Utils.SEPARATOR_SECOND_TYPE.
 */
public class SecretApp {

    private Drawable AppIcon;
    private String AppName;
    private String PackageName;
    /**
     * Starts as the app-row type, so a header must be retyped after it is made; the tests read
     * every other type as a header.
     */
    private int Type = Utils.DATA_TYPE;

    public Drawable getAppIcon() {
        return AppIcon;
    }
    public void setAppIcon(Drawable AppIcon) {
        this.AppIcon = AppIcon;
    }

    public String getAppName() {
        return AppName;
    }
    public void setAppName(String AppName) {
        this.AppName = AppName;
    }

    public String getPackageName() {
        return PackageName;
    }
    public void setPackageName(String PackageName) {
        this.PackageName = PackageName;
    }

    public int getType() {
        return Type;
    }
    public void setType(int Type) {
        this.Type = Type;
    }
}
