/*
 * Pairs a guardian's email with the numeric ID of one student.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

public class AcudienteXHijo {
    public static class objAcudienteXHijo{
        String Correo;
        int idEstudiante;

        public objAcudienteXHijo(String correo, int idEstudiante) {
            Correo = correo;
            this.idEstudiante = idEstudiante;
        }
    }
}
