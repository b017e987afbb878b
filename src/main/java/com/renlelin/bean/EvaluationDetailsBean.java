/*
 * Three text fields with plain accessors; the size is a string, so it must be parsed before any
 * arithmetic or comparison.
 */
package com.renlelin.bean;

/**
 * 评课详情里的一个附件：资源号、文件名、大小。
 */
public class EvaluationDetailsBean {
    private String file;
    private String filename;
    private String size;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
