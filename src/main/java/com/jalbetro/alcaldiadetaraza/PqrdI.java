/*
 * Plain data holders for a PQRD request that carries the requester's identity. The outer activity
 * class holds no state or behaviour of its own. oPQRDIdentificacionEntities is the top-level
 * record: it nests one Ciudadano for the person and one Documentos for an attached file, alongside
 * many numeric catalogue IDs and free-text fields. Every constructor copies its arguments straight
 * into fields in order, with no checks.
 */
package com.jalbetro.alcaldiadetaraza;

import androidx.appcompat.app.AppCompatActivity;

public class PqrdI extends AppCompatActivity {
    /**
     * Each ID field is an int code taken as given. AtencionEspecial and IDAtencionEspecial are
     * stored separately, and nothing here checks that they agree.
     */
    public static class oPQRDIdentificacionEntities {
        String CodigoEntidad;
        PqrdI.Ciudadano Ciudadano;
        int IDSecretaria;
        int IDAsunto;
        int IDClasificacion;
        int IDTipoSolicitante;
        boolean AtencionEspecial;
        int IDAtencionEspecial;
        int IDMedioRespuesta;
        String Descripcion;
        String RazonSocial;
        PqrdI.Documentos Documentos;
        int IDGrupoEtnico;
        int IDGrupoInteres;
        int IDAtencionPreferencial;
        int IDDiscapacidad;
        int IDGenero;
        int IDRangoEdad;
        int IDActividadEconomica;
        int IDNivelExtrato;
        int IDNivelSisben;
        int IDEscolaridad;
        int IDVulnerabilidad;
        String Pais;
        String Departamento;
        String Ciudad;
        String Recepcion;

        /**
         * Takes 27 arguments in field order, and most of them are adjacent ints. Swapping two IDs,
         * say IDGenero and IDRangoEdad, still compiles and silently stores wrong data, so match
         * callers against this order.
         */
        public oPQRDIdentificacionEntities(String CodigoEntidad, com.jalbetro.alcaldiadetaraza.PqrdI.Ciudadano ciudadano, int IDSecretaria, int IDAsunto, int IDClasificacion, int IDTipoSolicitante, boolean atencionEspecial, int IDAtencionEspecial, int IDMedioRespuesta, String descripcion, String razonSocial, PqrdI.Documentos documentos, int IDGrupoEtnico, int IDGrupoInteres, int IDAtencionPreferencial, int IDDiscapacidad, int IDGenero, int IDRangoEdad, int IDActividadEconomica, int IDNivelExtrato, int IDNivelSisben, int IDEscolaridad, int IDVulnerabilidad, String Pais, String Departamento, String Ciudad, String Recepcion) {
            this.CodigoEntidad = CodigoEntidad;
            // No "this." is needed here because the lowercase parameter does not shadow the
            // capitalized field. Lines whose parameter has the same name as the field must keep
            // "this.".
            Ciudadano = ciudadano;
            this.IDSecretaria = IDSecretaria;
            this.IDAsunto = IDAsunto;
            this.IDClasificacion = IDClasificacion;
            this.IDTipoSolicitante = IDTipoSolicitante;
            this.AtencionEspecial = atencionEspecial;
            this.IDAtencionEspecial = IDAtencionEspecial;
            this.IDMedioRespuesta = IDMedioRespuesta;
            Descripcion = descripcion;
            RazonSocial = razonSocial;
            Documentos = documentos;
            this.IDGrupoEtnico = IDGrupoEtnico;
            this.IDGrupoInteres = IDGrupoInteres;
            this.IDAtencionPreferencial = IDAtencionPreferencial;
            this.IDDiscapacidad = IDDiscapacidad;
            this.IDGenero = IDGenero;
            this.IDRangoEdad = IDRangoEdad;
            this.IDActividadEconomica = IDActividadEconomica;
            this.IDNivelExtrato = IDNivelExtrato;
            this.IDNivelSisben = IDNivelSisben;
            this.IDEscolaridad = IDEscolaridad;
            this.IDVulnerabilidad = IDVulnerabilidad;
            this.Pais = Pais;
            this.Departamento = Departamento;
            this.Ciudad = Ciudad;
            this.Recepcion = Recepcion;
        }
    }
    /**
     * Holds one attached file: its raw bytes, file name and content type. The array is stored by
     * reference, so later writes by the caller to that array show up here.
     */
    public static class Documentos{
        byte[] Documentos;
        String NombreArchivo;
        String ContentType;

        public Documentos(byte[] documentos, String nombreArchivo, String contentType) {
            Documentos = documentos;
            NombreArchivo = nombreArchivo;
            ContentType = contentType;
        }
    }
    /**
     * Holds the citizen's identity and contact data. TipoDocumento is a numeric code, and any
     * string may be null because the constructor does no checking.
     */
    public static class Ciudadano {
        int TipoDocumento;
        String Identificacion;
        String PrimerNombre;
        String SegundoNombre;
        String PrimerApellido;
        String SegundoApellido;
        String Email;
        String Telefono;
        String Direccion;

        public Ciudadano(int tipoDocumento, String identificacion, String primerNombre, String segundoNombre, String primerApellido, String segundoApellido, String email, String telefono, String direccion) {
            TipoDocumento = tipoDocumento;
            Identificacion = identificacion;
            PrimerNombre = primerNombre;
            SegundoNombre = segundoNombre;
            PrimerApellido = primerApellido;
            SegundoApellido = segundoApellido;
            Email = email;
            Telefono = telefono;
            Direccion = direccion;
        }
    }
}
