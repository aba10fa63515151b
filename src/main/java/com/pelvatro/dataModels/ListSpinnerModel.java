package com.pelvatro.dataModels;

/**
 * An entry of a registration spinner: the shown name (kept as title) and its code.
 */
public class ListSpinnerModel {

    public String title;
    public String code;

    public ListSpinnerModel(String name, String code) {
        this.title = name;
        this.code = code;
    }
}
