/*
 * Edits a cheque receipt tied to a delivery. The intent supplies tipo, entrega_id and an optional
 * id. An id of "-1" means a new record, and that value is also used when the id is absent or null.
 * Any other id loads the stored receipt into the form. The confirm button checks that the value
 * parses as a number. gravar then builds a Recebimento from the fields and date picker, inserts or
 * updates it by id, shows a toast, returns RESULT_OK and closes.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import br.com.daldenex.mobilecast.classes.Recebimento;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

public class RecebimentoCHEdit extends Activity {

    private EditText mAgencia;
    private EditText mConta;
    private EditText mNumCheque;
    private DatePicker mData;
    private EditText mValor;
    private EditText mBanco;
    
    /**
     * Kept as strings from the intent extras. entrega_id must parse as an integer when saving.
     */
    String entrega_id;
    String tipo;
    String id;
    
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.caixa_ch);
	    setTitle("Recebimento em Cheque");

		mAgencia = (EditText) findViewById(R.id.EditTextAgencia);
		mConta = (EditText) findViewById(R.id.EditTextConta);
		mNumCheque = (EditText) findViewById(R.id.EditTextNumCheque);
		mData = (DatePicker) findViewById(R.id.datePicker);	
		mValor = (EditText) findViewById(R.id.EditTextValorCheque);
		mBanco = (EditText) findViewById(R.id.editTextBanco);
	    
	    Button confirmButton = (Button) findViewById(R.id.ButtonGravarCheque);

	    confirmButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick(View view) {
		        // Validando numero
		        try {
		        	// Float parsing expects a dot decimal: "12.50" passes, while "12,50" or an
		        	// empty field throws, and the receipt is not saved.
		        	new Float(mValor.getText().toString()).longValue();
		        } 
		        catch (Exception e) {
		            Toast.makeText(RecebimentoCHEdit.this, "Valores numéricos inválidos!", Toast.LENGTH_SHORT).show();
		            return;
		        }
	        	gravar();
	        	finish();
	        }

	    });

	    Bundle extras = getIntent().getExtras(); 
	    tipo                        = extras != null ? extras.getString("tipo") : null;
	    entrega_id       			= extras != null ? extras.getString("entrega_id") : null;

	    // Replaces the fixed title with one built from tipo. A null tipo prints as "null".
	    setTitle("Recebimento em "+tipo);
	    
	    // getString can still return null when the extra exists. The null check below turns that
	    // case into "-1" as well.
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
        	new Float(mValor.getText().toString()).longValue();
        } 
        catch (Exception e) {
            Toast.makeText(this, "Valores numéricos inválidos!", Toast.LENGTH_SHORT).show();
            return;
        }

		Recebimento recebimento = new Recebimento();
		
		recebimento.setValor(new Float(mValor.getText().toString()));
		recebimento.setBanco(mBanco.getText().toString());
		recebimento.setAgencia(mAgencia.getText().toString());
		recebimento.setConta(mConta.getText().toString());
		recebimento.setNumCH(mNumCheque.getText().toString());
		// DatePicker months are 0-based, hence the +1. Parts are not zero-padded, so month index 2
		// and day 7 give "yyyy-3-7".
		String data = mData.getYear()+"-"+(mData.getMonth()+1)+"-"+mData.getDayOfMonth(); 
		recebimento.setDataCH(data); 
		recebimento.setTipo(tipo);
		// Integer.valueOf throws NumberFormatException if entrega_id is null or not numeric.
		recebimento.setEntregaId(Integer.valueOf(entrega_id));
		
		// The "-1" sentinel selects an insert. Otherwise the record keeps its id and is updated.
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

    	Recebimento recebimento = DaldenexTMSDBAdapter.getInstance(RecebimentoCHEdit.this).getRecebimentoEntrega(id);

		// Concatenation prints the float, so 12.5f shows as "12.5".
		mValor.setText(""+recebimento.getValor());
		mBanco.setText(recebimento.getBanco());
		mAgencia.setText(recebimento.getAgencia());
		mConta.setText(recebimento.getConta());
		mNumCheque.setText(recebimento.getNumCH());
		String data = recebimento.getDataCH();
		// Any run of non-digits separates the parts, so one- or two-digit months and days read
		// alike: "yyyy-12-5" gives month 12, day 5.
		String[] partesData = data.split("[^0-9]+");
		int ano = Integer.valueOf(partesData[0]);
		int mes = Integer.valueOf(partesData[1]);
		int dia = Integer.valueOf(partesData[2]);
		// Converts back to the picker's 0-based month.
		mData.updateDate(ano, mes-1, dia);
    }	

}
