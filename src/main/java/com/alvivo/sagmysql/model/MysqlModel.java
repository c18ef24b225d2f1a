/*
 * Holds seven string settings as plain get/set pairs, with no validation, defaults or ordering
 * between them. Its entry point separately reduces a file path to the bare file name without its
 * extension and prints it.
 */
package com.alvivo.sagmysql.model;

public class MysqlModel {
    private String setUpType;
    private String insTodir;
    private String avlSpcLbl;
    private String instName;
    private String rootPass;
    private String serverPort;
    private String zipFile;

    public String getSetUpType() {
        return setUpType;
    }

    public void setSetUpType(String setUpType) {
        this.setUpType = setUpType;
    }

    public String getInsTodir() {
        return insTodir;
    }

    public void setInsTodir(String insTodir) {
        this.insTodir = insTodir;
    }

    public String getAvlSpcLbl() {
        return avlSpcLbl;
    }

    public void setAvlSpcLbl(String avlSpcLbl) {
        this.avlSpcLbl = avlSpcLbl;
    }

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getRootPass() {
        return rootPass;
    }

    public void setRootPass(String rootPass) {
        this.rootPass = rootPass;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getZipFile() {
        return zipFile;
    }

    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }
    public static void main(String[] args) {
        String fileName="mysqlweb64.zip";
        // Turning backslashes into forward slashes lets the single lastIndexOf("/") below find the
        // last separator in either path style.
        fileName=fileName.replace("\\","/");
        // For "mysqlweb64.zip" there is no "/", so -1 + 1 gives start 0, and the last "." is at
        // 10, yielding "mysqlweb64"; a name with no "." makes the end index -1 and throws
        // StringIndexOutOfBoundsException.
        fileName=fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
        System.out.println(fileName);
    }
}
