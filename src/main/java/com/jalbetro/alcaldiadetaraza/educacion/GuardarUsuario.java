/*
 * Carries one user record in a nested static class of 21 package-private fields, all filled by a
 * single constructor. The outer class is an AppCompatActivity with no members of its own, so only
 * the nested type holds data.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import androidx.appcompat.app.AppCompatActivity;

public class GuardarUsuario extends AppCompatActivity {

    public static class objGuardarUsuario
    {
        String Id;
        int IdTipoDocumento;
        String NroDocumento;
        String PrimerNombre;
        String SegundoNombre;
        String PrimerApellido;
        String SegundoApellido;
        String Genero;
        String FechaNacimiento;
        String Correo;
        String Telefono;
        String Usuario;
        String Contrasena;
        String Grado;
        String Foto;
        int idEscuela;
        int idAcudiente;
        String Resultado;
        String Nombre;
        String Fuente;
        String NitAlcaldia;

        /**
         * Assigns all 21 arguments one to one with no checks. Id is a String while idEscuela and
         * idAcudiente are primitive ints, so those two can never be null and need a value even
         * when unknown. The long run of String parameters must be passed in exactly this order,
         * since swapped strings still compile.
         */
        public objGuardarUsuario(String Id, int IdTipoDocumento, String NroDocumento, String PrimerNombre, String SegundoNombre,
                                 String PrimerApellido, String SegundoApellido, String Genero, String FechaNacimiento, String Correo,
                                 String Telefono, String Usuario, String Contrasena, String Grado, String Foto, int idEscuela,
                                 int idAcudiente, String Resultado, String Nombre, String Fuente, String NitAlcaldia) {
            this.Id=Id;
            this.IdTipoDocumento=IdTipoDocumento;
            this.NroDocumento=NroDocumento;
            this.PrimerNombre=PrimerNombre;
            this.SegundoNombre=SegundoNombre;
            this.PrimerApellido=PrimerApellido;
            this.SegundoApellido=SegundoApellido;
            this.Genero=Genero;
            this.FechaNacimiento=FechaNacimiento;
            this.Correo=Correo;
            this.Telefono=Telefono;
            this.Usuario=Usuario;
            this.Contrasena=Contrasena;
            this.Grado=Grado;
            this.Foto=Foto;
            this.idEscuela=idEscuela;
            this.idAcudiente=idAcudiente;
            this.Resultado=Resultado;
            this.Nombre=Nombre;
            this.Fuente=Fuente;
            this.NitAlcaldia=NitAlcaldia;
        }
    }

}
