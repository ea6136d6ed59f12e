/*
 * Holds three strings set only by the constructor; the list loader fills them with the file name
 * less .mp4, the full download address, and the unrounded megabyte count, such as 0.001953125 for
 * 2,048 bytes.
 */
package com.calravex.indianarmyfullscreenvideostatus;

/**
 * One video of the server: its title, its address and its size in megabytes as a decimal string.
 */
public class COM_CALRAVEX_VideosModel {
    private String title;
    private String path;
    private String size;

    public COM_CALRAVEX_VideosModel(String title, String path, String size) {
        this.title = title;
        this.path = path;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }
}
