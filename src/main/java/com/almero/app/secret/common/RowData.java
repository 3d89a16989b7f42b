/*
 * Plain holder of four boolean settings whose names match the is_secret_mode, is_registration,
 * is_apps_block_noti and is_first columns of the mode table. The no-argument constructor leaves
 * all four false, and nothing here converts to or from the stored integers.
 */
package com.almero.app.secret.common;

public class RowData {

    private boolean SecretMode;
    private boolean Registration;
    private boolean BlockNoti;
    private boolean IsFirst;
    
    public RowData() {
        super();
    }
    
    public RowData(boolean SecretMode, boolean Registration, boolean BlockNoti, boolean IsFirst) {
        this.SecretMode = SecretMode;
        this.Registration = Registration;
        this.BlockNoti = BlockNoti;
        this.IsFirst = IsFirst;
    }

    public boolean getSecretMode() {
        return SecretMode;

    }
    public void setSecretMode(boolean SecretMode) {
        this.SecretMode = SecretMode;
    }

    public boolean getRegistration() {
        return Registration;
    }
    public void setRegistration(boolean Registration) {
        this.Registration = Registration;
    }
    
    public boolean getBlockNoti() {
        return BlockNoti;
    }
    public void setBlockNoti(boolean BlockNoti) {
        this.BlockNoti = BlockNoti;
    }
    
    public boolean getIsFirst() {
        return IsFirst;
    }
    public void setIsFirst(boolean IsFirst) {
        this.IsFirst = IsFirst;
    }
}
