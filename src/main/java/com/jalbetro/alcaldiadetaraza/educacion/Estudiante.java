/*
 * Holds one student's name, set once at construction and only read afterwards.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

/**
 * Estudiante que lista ShapeAdapter; solo se muestra su nombre.
 */
public class Estudiante {
    private String nombre;

    public Estudiante(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
}
