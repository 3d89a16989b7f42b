/*
 * Holds a component name and a package name, set together by the constructor and read through
 * getters.
 */
package com.almero.app.secret.common;

public class PackItem {

    private String cName = "";
    private String packName = "";    

    public PackItem(String cName, String packName) {
        this.cName = cName;
        this.packName = packName;        
    }
    
    public String getCName() {
        return cName;
    }

    public String getPackName() {
        return packName;
    }
    
}
