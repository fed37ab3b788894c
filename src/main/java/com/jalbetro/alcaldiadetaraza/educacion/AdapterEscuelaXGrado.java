/*
 * Adapter that draws each Shape in the backing list as a lista_institucion row showing its
 * institution and grade.
 */
package com.jalbetro.alcaldiadetaraza.educacion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbetro.alcaldiadetaraza.R;

import java.util.List;

public class AdapterEscuelaXGrado extends ArrayAdapter<Shape> {
    public AdapterEscuelaXGrado(Context context, int resource, List<Shape> objects){
        super(context,resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // getItem reads from the list passed to the constructor, so position must be within that
        // list's size.
        Shape shape = getItem(position);

        // A row is inflated only when the list has no recycled view to reuse. attachToRoot is
        // false because the list attaches the row itself.
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.lista_institucion, parent, false);
        }
        TextView Nombreinst = (TextView) convertView.findViewById(R.id.Nombreinstitucion);
        TextView NombreGrado = (TextView) convertView.findViewById(R.id.Nombregrado);

        Nombreinst.setText(shape.getInstitucion());
        NombreGrado.setText(shape.getGrado());

        return convertView;
    }
}
