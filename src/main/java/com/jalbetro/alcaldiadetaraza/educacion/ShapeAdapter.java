/*
 * Turns a list of Estudiante objects into list rows, each showing only the student's name from
 * getNombre().
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbetro.alcaldiadetaraza.R;

import java.util.List;

public class ShapeAdapter extends ArrayAdapter<Estudiante> {
    public ShapeAdapter(Context context, int resource, List<Estudiante> estudiantes) {
        super(context, resource, estudiantes);
    }
    @NonNull
    @Override
    public  View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Estudiante estudiante = getItem(position);
        // A non-null convertView is a recycled row and is reused; a new row is inflated with
        // attachToRoot false because the list attaches rows itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.lista_estudiantes_modal, parent, false);
        }
        // The TextView is looked up on every call, whether the row is recycled or new.
        TextView nombre = convertView.findViewById(R.id.nombreEstudianteMo);
        nombre.setText(estudiante.getNombre());
        return convertView;
    }
}
