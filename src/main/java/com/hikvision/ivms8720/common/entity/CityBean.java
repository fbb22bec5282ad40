/*
 * Plain mutable holder of a city's numeric id and name; setters accept any value, so nothing
 * prevents a real city from also using -1.
 */
package com.hikvision.ivms8720.common.entity;

/**
 * A city of the store tree; id -1 marks a synthetic "whole province" entry.
 */
public class CityBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
