package br.com.daldenex.mobilecast.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.daldenex.mobilecast.R;

/**
 * Fixed main menu of ten rows. A row's index ties together MENU_PRINCIPAL's order, the icon chain
 * and the hard-coded 9 in getView, so reordering or adding entries means updating all three.
 */
public class MainMenuAdapter extends BaseAdapter 
{
	 /**
	  * Index 9, "Meu Local", is the checkbox row.
	  */
	 static final String[] MENU_PRINCIPAL = new String[] { 
	     "Sincronização", 
	     "Carga", 
	     "Clientes",
	     "Trocar Carga", 
	     "Registrar Evento",
	     "Próxima Entrega", 
	     "Jornada", 
	     "Caixa",
	     "Mensagens",
	     "Meu Local"
	   };
	 private LayoutInflater mInflater;
	 private Bitmap mIcon1;
	 private Bitmap mIcon2;
	 private Bitmap mIcon3;
	 private Bitmap mIcon4;
	 private Bitmap mIcon5;
	 private Bitmap mIcon6;
	 private Bitmap mIcon7;
	 private Bitmap mIcon8;
	 private Bitmap mIcon9;
	 private Bitmap mIcon10;
	 /**
	  * Receives check changes from the "Meu Local" row; the adapter only keeps the ticked state.
	  */
	 private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	 private boolean localizacaoMarcada;

		/**
		 * Guarda as referências do ícone e do texto de uma linha, usada no {getView}
		 */
	    static class ViewHolder {
	        ImageView icon;
	        TextView text;
	    }
	    public MainMenuAdapter(Context context, CompoundButton.OnCheckedChangeListener checklistener) {
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	        mInflater = LayoutInflater.from(context);
	        onCheckedChangeListener = checklistener;
	        // Icons bound to the rows.
	        mIcon1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.reload);
	        mIcon2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.rotas);
	        mIcon3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.undo);
	        mIcon4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.cache);
	        mIcon5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.next);
	        mIcon6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.karm);
	        mIcon7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.kspread_ksp); //Registro de Caixa
	        mIcon8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.queue); //Mensagens
	        mIcon9 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_location_found);//Gps Local
	        // Bitmaps are decoded once here and shared by every row for the adapter's lifetime.
	        mIcon10 = BitmapFactory.decodeResource(context.getResources(), R.drawable.kuser);
	    }

	    @Override
	    public int getCount() {
	        return MENU_PRINCIPAL.length;
	    }

	    @Override
	    public Object getItem(int position) {
	        // Returns the boxed position; callers tell rows apart by index only.
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;

	        // Each row is inflated anew; the last one holds a checkbox instead of text.
	        if (position == 9) {
	        	// This layout's icon view is iconch, not icon.
	        	convertView = mInflater.inflate(R.layout.list_item_icon_check, null);

	            ImageView icon = (ImageView)convertView.findViewById(R.id.iconch);
	            icon.setImageBitmap(mIcon9);

	            
	            CheckBox check = (CheckBox) convertView.findViewById(R.id.checkBox);
	            check.setText(MENU_PRINCIPAL[position]);
	            // A new row shows the state last ticked, which the adapter keeps
	            check.setChecked(localizacaoMarcada);
	            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            		localizacaoMarcada = isChecked;
	            		onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
	            	}
	            });
	            
	        } else {
	        	// Positions above 9 are not inflated and return convertView as passed in; getCount
	        	// keeps them from being requested.
	        	if (position < 9){
		            convertView = mInflater.inflate(R.layout.list_item_icon_text, null);

		            // Creates a ViewHolder and store references to the two children views
		            // we want to bind data to.
		            holder = new ViewHolder();
		            holder.text = (TextView) convertView.findViewById(R.id.text);
		            holder.icon = (ImageView) convertView.findViewById(R.id.icon);

		            convertView.setTag(holder);
		        
		        
		            try{
		            	// Bind the data with the holder.
		            	holder.text.setText(MENU_PRINCIPAL[position]);
		            
		            	// Icon numbers do not follow row numbers. Rows 0 and 1 take mIcon1 and
		            	// mIcon2, row 2 takes mIcon10, and rows 3 to 8 take mIcon3 to mIcon8.
		            	if (position == 0){
		            		holder.icon.setImageBitmap(mIcon1);
		            	}else if (position == 1){
		            		holder.icon.setImageBitmap(mIcon2);
		            	}else if (position == 2){
		            		holder.icon.setImageBitmap(mIcon10);
		            	}else if (position == 3){
		            		holder.icon.setImageBitmap(mIcon3);
		            	}else if (position == 4){
		            		holder.icon.setImageBitmap(mIcon4);
		            	}else if (position == 5){
		            		holder.icon.setImageBitmap(mIcon5);
		            	}else if (position == 6){
		            		holder.icon.setImageBitmap(mIcon6);
		            	}else if (position == 7){
		            		holder.icon.setImageBitmap(mIcon7);
		            	}else if (position ==  8){
		            		holder.icon.setImageBitmap(mIcon8);
		            	} else if (position == 9) {
		            		holder.icon.setImageBitmap(mIcon9);
		            	}
		            }catch(Exception e){
		            
		            }
	        	
	        	} //END - se a posição for menor que 9

	        }         
	        return convertView;
	    } //END - método getView
}
