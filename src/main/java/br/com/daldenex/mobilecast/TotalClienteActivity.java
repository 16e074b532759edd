/*
 * Shows one customer's details and delivery totals. It reads the ERP code from the
 * "CODIGO_CLIENTE" extra, loads a TotalCliente through the database adapter singleton, and copies
 * its fields into the text views bound in onCreate. The amount to receive is computed here from
 * the cargo total and the bonus. Any menu item, including the action bar's up button, acts as
 * back.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.TotalCliente;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.math.BigDecimal;

public class TotalClienteActivity extends Activity {

	TextView mCliente;
	TextView mBairro;
	TextView mCidade;
	TextView mEndereco;
	TextView mNumero;
	TextView mCNPJ;
	TextView mTel1;
	TextView mTel2;
	TextView mEmail1;
	TextView mEmail2;
	TextView mEmail3;
	TextView mTotalEntrega;
	TextView mTotalPaletes;
	TextView mValorTotal;
	TextView mTotalNotas;
	TextView mTotalBonificacao;	
	TextView mTotalReceber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.total_cliente);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		mCliente = (TextView) findViewById(R.id.tv_clienteTotal);
		mBairro = (TextView) findViewById(R.id.tv_total_cliente_bairro);
		mCidade = (TextView) findViewById(R.id.tv_total_cliente_cidade);
		mEndereco = (TextView) findViewById(R.id.tv_total_cliente_enderecoEntrega);
		mNumero = (TextView) findViewById(R.id.tv_total_cliente_numeroEndereco);
		mCNPJ = (TextView) findViewById(R.id.tv_total_cliente_cnpj);
		mTel1 = (TextView) findViewById(R.id.tv_total_cliente_telefone);
		mTel2 = (TextView) findViewById(R.id.tv_total_cliente_telefone2);
		mEmail1 = (TextView) findViewById(R.id.tv_total_cliente_email);
		mEmail2 = (TextView) findViewById(R.id.tv_total_cliente_email2);
		mEmail3 = (TextView) findViewById(R.id.tv_total_cliente_email3);
		
		mTotalEntrega = (TextView) findViewById(R.id.tv_total_cliente_entregas);
		mTotalPaletes = (TextView) findViewById(R.id.tv_total_cliente_paletes);
		mValorTotal = (TextView) findViewById(R.id.tv_total_cliente_totalValorCarga);
		mTotalNotas = (TextView) findViewById(R.id.tv_total_cliente_notas);
		mTotalBonificacao = (TextView) findViewById(R.id.tv_total_cliente_bonificacao);
		mTotalReceber = (TextView) findViewById(R.id.tv_total_cliente_bonificacao_receber);
		
		
		// The launching intent must carry extras, since getExtras() returns null when there are
		// none.
		String codigoERP = getIntent().getExtras().getString("CODIGO_CLIENTE");
		TotalCliente totalCliente = DaldenexTMSDBAdapter.getInstance(this).fetchClientesTotal(codigoERP);
		
		// For code 123 the heading reads "Cliente 123 : " followed by the name.
		mCliente.setText( "Cliente " + totalCliente.getCodigo() + " : " + totalCliente.getNome());
		mBairro.setText(totalCliente.getBairro());
		mCidade.setText(totalCliente.getCidade() + "/" + totalCliente.getUf());
		mEndereco.setText(totalCliente.getEndereco());
		mNumero.setText(totalCliente.getNumero());
		mCNPJ.setText(totalCliente.getCnpj());
		mTel1.setText(totalCliente.getTelefone1());
		mTel2.setText(totalCliente.getTelefone2());
		mEmail1.setText(totalCliente.getEmail1());
		mEmail2.setText(totalCliente.getEmail2());
		mEmail3.setText(totalCliente.getEmail3());
		
		// The value is turned into text first, because an int passed straight to setText would be
		// taken as a string resource id.
		mTotalEntrega.setText(String.valueOf(totalCliente.getTotalEntrega()));
		mTotalPaletes.setText(totalCliente.getTotalPaletes());
		mValorTotal.setText("R$ " + totalCliente.getTotalCarga().toString());
		mTotalNotas.setText(String.valueOf(totalCliente.getTotalNotas()));
		mTotalBonificacao.setText("R$ " + totalCliente.getTotalBonificacao());
		// The amount to receive is cargo total minus bonus, subtracted as the decimals shown above.
		// For example, 150.5 - 20.25 shows "R$ 130.25".
		mTotalReceber.setText("R$ " + new BigDecimal(totalCliente.getTotalCarga().toString()).subtract(new BigDecimal(totalCliente.getTotalBonificacao().toString())));
	}
	
	/**
	 * No item is checked, so the up button enabled in onCreate, like any other item, just goes
	 * back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
	
}
