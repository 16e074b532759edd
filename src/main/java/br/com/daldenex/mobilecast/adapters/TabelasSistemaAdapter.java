package br.com.daldenex.mobilecast.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.daldenex.mobilecast.R;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

/**
 * Lists one row per local table, showing its display name and current record count.
 */
public class TabelasSistemaAdapter extends BaseAdapter{

	//O LayoutInflater é uma classe pegará o xml para montagem da tela
    //Porém teremos que formatar os dados que irão ocupar as áreas do xml
	private final LayoutInflater mInflater;
	
	//Nomes exibidos das tabelas; cada posição corresponde à mesma posição em NOMES_TABELAS
	static final String[] TABELAS = 
		{
			   "T00_CONFIGURACAO"
			  ,"T01_ROMANEIO"
			  ,"T02_ENTREGAS"
			  ,"T03_ENTREGAS_VOLUMES"
			  ,"T04_ENTREGAS_RECEBIMENTOS"
			  ,"T05_ENTREGAS_MERCADORIAS"
			  ,"T06_ENTREGA_TITULOS"
			  ,"T07_PONTOS"
			  ,"T08_FILA_SENDWEB"
			  ,"T09_AJUDANTE"
			  ,"T10_BATIDAS_JORNADA"
			  ,"T11_PERIODOS_FOLGA"
			  ,"T14_MENSAGENS"
			  ,"T15_CAIXA"
			  ,"T16_TIPO_DESPESA"
			  ,"T17_MOTIVO_DR"
		};
	
	/**
	 * Table names passed to getQtdRegTabela. Must keep the same length and order as TABELAS:
	 * getCount uses TABELAS.length, so a shorter array here throws at that position.
	 */
	static final String[] NOMES_TABELAS = 
		{
			   "config"
			  ,"romaneios"
			  ,"rota_entregas"
			  ,"rota_entregas_volumes"
			  ,"rota_entregas_receb"
			  ,"rota_entregas_merc"
			  ,"rota_entregas_titulos"
			  ,"pontos"
			  ,"fila"
			  ,"ajudante"
			  ,"batidas"
			  ,"periodos_folga"
			  ,"mensagens"
			  ,"caixa"
			  ,"tipo_despesa"
			  ,"motivo_dr"
		};
	
	private Context context;

	public TabelasSistemaAdapter(Context _context) 
	{
		// Cache the LayoutInflate to avoide asking for a new one each time.
        mInflater = LayoutInflater.from(_context);
        
        context = _context;
	}

	@Override
	public int getCount() 
	{	
		return TABELAS.length;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself, not the table name. Callers map it back through TABELAS.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		 //Neste caso o id do xml com o layout da lista
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.tabelas_sistema_item_list_sp, null);
		
		// The count query runs every time a row is bound, so scrolling back to a row queries the
		// table again.
		DaldenexTMSDBAdapter db = DaldenexTMSDBAdapter.getInstance(context);
		
		// The empty-string concatenation turns the count into text. For example, 12 is shown as
		// "12 registros".
		String qtdReg = db.getQtdRegTabela(NOMES_TABELAS[position]) + "";

		//A partir daqui é que vamos pegar os componentes do xml e montar
		//a formatação do layout
		TextView tvNomeTabela = (TextView) convertView.findViewById(R.id.tabelasistemaitemlist_tvnometabela);
		TextView tvQtdRegistros = (TextView) convertView.findViewById(R.id.tabelasistemaitemlist_tvqtdreg);		
		
		// The label comes from TABELAS, while the count came from NOMES_TABELAS at the same index.
		tvNomeTabela.setText(TABELAS[position]);
		
		tvQtdRegistros.setText(qtdReg + " registros");
		
		return convertView;
	}
}
