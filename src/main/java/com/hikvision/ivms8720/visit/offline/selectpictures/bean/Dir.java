/*
 * Plain data holder for one picture folder row in the folder list.
 */
package com.hikvision.ivms8720.visit.offline.selectpictures.bean;

/**
 * @description:文件目录封装类
 */

public class Dir {
    public int id;
    public String name;
    public int size;
    public String thumbnailPath;
    public String pathDir;
}
