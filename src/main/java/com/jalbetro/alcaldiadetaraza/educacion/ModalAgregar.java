/*
 * Dialog fragment that asks for a document type and number, then hands both to the host activity
 * through ExampleDialogListener. onAttach casts the host to that listener, so the dialog can only
 * be shown from an activity that implements it. The view fields are set in onCreateDialog and read
 * when Agregar is tapped.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.jalbetro.alcaldiadetaraza.R;

/**
 * Dialogo que pide el tipo y el numero de documento y se los entrega a la actividad que lo muestra.
 */
public class ModalAgregar extends AppCompatDialogFragment {

    private Spinner spnTipoDocumentoModal;
    private EditText etNumeroDocumentoModal;
    private ExampleDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog supplies the container when setView
        // attaches the view.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.modal_agregar, null);
        spnTipoDocumentoModal = view.findViewById(R.id.spnTipoDocumentoModal);
        etNumeroDocumentoModal = view.findViewById(R.id.etNumeroDocumentoModal);

        // The type choices come from the tipodocumento array resource, so the callback always
        // receives one of those texts.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireContext(), R.array.tipodocumento, R.layout.support_simple_spinner_dropdown_item);
        spnTipoDocumentoModal.setAdapter(adapter);

        // Cancelar has no listener: it just closes the dialog, and applyTexts is not called.
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .setTitle("Agregar hijo")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Agregar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The number text is passed untrimmed and may be empty; no check happens
                        // here.
                        listener.applyTexts(spnTipoDocumentoModal.getSelectedItem().toString(), etNumeroDocumentoModal.getText().toString());
                    }
                })
                .create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement ExampleDialogListener, this cast throws
        // ClassCastException.
        listener = (ExampleDialogListener) context;
    }

    public interface ExampleDialogListener {
        void applyTexts(String TipoDocumento, String NumeroDocumento);
    }
}
