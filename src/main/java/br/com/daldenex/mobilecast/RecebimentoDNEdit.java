/*
 * Records a receipt in which only the value is typed, tied to a delivery, with the current date
 * stored as its date. Intent extras and the "-1" new-record rule work as in the cheque form.
 * gravar validates the value, inserts or updates by id, then returns RESULT_OK and closes. Editing
 * loads only the value, so saving again stamps today's date.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.daldenex.mobilecast.classes.Recebimento;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.util.Calendar;

public class RecebimentoDNEdit extends Activity {

    private EditText mValor;
    
    String entrega_id;
    String tipo;
    String id;
    
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.caixa_dn_dep_nc);
	    
		mValor = (EditText) findViewById(R.id.EditTextValorReceb);
	    
	    Button confirmButton = (Button) findViewById(R.id.ButtonGravarRecebDN);

	    confirmButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View view) {
            	// gravar shows the success toast and finishes the screen itself. On invalid input
            	// it returns early and the screen stays open.
            	gravar();
	        }

	    });

	    Bundle extras = getIntent().getExtras(); 
	    tipo                        = extras != null ? extras.getString("tipo") : null;
	    entrega_id       			= extras != null ? extras.getString("entrega_id") : null;

	    setTitle("Recebimento em "+tipo);
	    
	    if ((getIntent().hasExtra("id"))) {
	    	id = getIntent().getExtras().getString("id");
	    } else {
	    	id = "-1";
	    }
	    
	    if (id != null) {
	    	if (!id.equalsIgnoreCase("-1"))
	    		populateFields();
		}
	    else
	    	id = "-1";
	}
	    
	private void gravar() {
		
    	// Validando numero
        try {
        	// Rejects empty or non-numeric text, including comma decimals, before anything is
        	// written.
        	new Float(mValor.getText().toString()).longValue();
        } 
        catch (Exception e) {
            Toast.makeText(this, "Valores numéricos inválidos!", Toast.LENGTH_SHORT).show();
            return;
        }

		Recebimento recebimento = new Recebimento();
		
		recebimento.setValor(new Float(mValor.getText().toString()));
		recebimento.setEntregaId(Integer.valueOf(entrega_id));

		recebimento.setTipo(tipo);
		// Calendar.MONTH is 0-based, hence the +1. As in the cheque form, parts are unpadded, so
		// month index 2 and day 7 give "yyyy-3-7".
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		String data = year+"-"+month+"-"+day; 
		recebimento.setDataCH(data); 
		
		// Same sentinel as the cheque form: "-1" inserts, and any other id updates that record.
		if (id.equalsIgnoreCase("-1"))
			DaldenexTMSDBAdapter.getInstance(this).insertRecebimentoEntregaRota(recebimento);
		else{
			recebimento.setId(Integer.valueOf(id));
			DaldenexTMSDBAdapter.getInstance(this).updateRecebimentoEntregaRota(recebimento);
		}
    	Toast.makeText(this, "Registro gravado com Sucesso!", Toast.LENGTH_LONG).show();			
    	setResult(RESULT_OK);
    	finish();
    	
	}	
	
    private void populateFields() {

    	Recebimento recebimento = DaldenexTMSDBAdapter.getInstance(RecebimentoDNEdit.this).getRecebimentoEntrega(id);

		mValor.setText(""+recebimento.getValor());
		
    }	

}
