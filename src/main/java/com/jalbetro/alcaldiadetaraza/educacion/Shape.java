/*
 * Plain holder for a grade, an institution name and its numeric id, with a getter and a setter for
 * each field; the constructor sets all three.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

class Shape {
    private String Grado;
    private String Institucion;
    /**
     * Numeric id kept beside the institution name; nothing here checks that the two agree.
     */
    private int idInstitucion;

    /**
     * The second argument is stored as Institucion.
     */
    public Shape(String Grado, String Institucion, int idInstitucion) {
        this.Grado = Grado;
        this.Institucion = Institucion;
        this.idInstitucion = idInstitucion;
    }
    public String getGrado() {
        return Grado;
    }
    public void setGrado(String Grado) {
        this.Grado = Grado;
    }
    public String getInstitucion() {
        return Institucion;
    }
    public void setInstitucion(String Institucion) {
        this.Institucion = Institucion;
    }
    public int getIdInstitucion() {
        return idInstitucion;
    }
    public void setIdInstitucion(int idInstitucion) {
        this.idInstitucion = idInstitucion;
    }
}
