/*
 * Holds ten identity, contact and credential values in a nested static class whose constructor
 * copies them into package-private fields. The outer class has no members of its own.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

public class GuardarPadres {
    public static class objGuardarPadres
    {
        int IdTipoDocumento;
        String NroDocumento;
        String PrimerNombre;
        String SegundoNombre;
        String PrimerApellido;
        String SegundoApellido;
        String Correo;
        String Telefono;
        String Contrasena;
        String NitAlcaldia;

        /**
         * Stores each argument as given, with no checks, so nulls are kept. Callers must keep this
         * order: several neighbouring String parameters would still compile if swapped.
         */
        public objGuardarPadres( int IdTipoDocumento, String NroDocumento, String PrimerNombre, String SegundoNombre,
                                 String PrimerApellido, String SegundoApellido, String Correo, String Telefono, String Contrasena,
                                 String NitAlcaldia) {
            this.IdTipoDocumento=IdTipoDocumento;
            this.NroDocumento=NroDocumento;
            this.PrimerNombre=PrimerNombre;
            this.SegundoNombre=SegundoNombre;
            this.PrimerApellido=PrimerApellido;
            this.SegundoApellido=SegundoApellido;
            this.Correo=Correo;
            this.Telefono=Telefono;
            this.Contrasena=Contrasena;
            this.NitAlcaldia=NitAlcaldia;

        }
    }
}
