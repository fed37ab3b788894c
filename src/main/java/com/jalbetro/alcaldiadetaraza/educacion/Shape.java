package com.jalbetro.alcaldiadetaraza.educacion;

/**
 * Pairs a grade with an institution name and its id.
 */
class Shape {
    private String Grado;
    private String Institucion;
    private int idInstitucion;

    /**
     * The second argument is stored as Institucion. Setter parameter names do not match the fields
     * they set.
     */
    public Shape(String Grado, String nombreGeneral, int idInstitucion) {
        this.Grado = Grado;
        this.Institucion = nombreGeneral;
        this.idInstitucion = idInstitucion;
    }
    public String getGrado() {
        return Grado;
    }
    public void setGrado(String nombreAnimal) {
        this.Grado = nombreAnimal;
    }
    public String getInstitucion() {
        return Institucion;
    }
    public void setInstitucion(String nombreGeneral) {
        this.Institucion = nombreGeneral;
    }
    public int getIdInstitucion() {
        return idInstitucion;
    }
    public void setIdInstitucion(int idInstitucion) {
        this.idInstitucion = idInstitucion;
    }
}
