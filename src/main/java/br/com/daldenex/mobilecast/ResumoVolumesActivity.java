/*
 * Summarises the volumes of one delivery by pallet. The delivery id arrives as text in the
 * "t32_id" extra. atualizaListaDespesas fetches that delivery's volumes and groups adjacent
 * volumes that share a pallet number. Each group counts boxes ("Caixa") and other units, giving
 * one row per group. The label shows the first volume's id.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.daldenex.mobilecast.adapters.ResumoVolumesAdapters;
import br.com.daldenex.mobilecast.classes.Volume;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.util.ArrayList;
import java.util.List;

public class ResumoVolumesActivity extends Activity  {
	TextView tvidentificador;
	ListView lvpallets;
	private BaseAdapter palletsadapter;

	private final int Menu_Item_Abrir = 0;
	private final int Menu_Item_Excluir = 1;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 

		setContentView(R.layout.resumo_volumes); 
		setTitle ("Volumes da Entrega");
		
		lvpallets=(ListView)findViewById(R.id.resumovolumes_listapallets);
		
		registerForContextMenu(lvpallets);
		lvpallets.setOnCreateContextMenuListener(this);
		
		tvidentificador=(TextView)findViewById(R.id.resumovolumes_tvidentificador);
		
		// The extra must be present and parse as an integer, or onCreate throws.
		String t32_id=getIntent().getExtras().getString("t32_id");

		atualizaListaDespesas(Integer.valueOf(t32_id));

		
	} 

	
	private void atualizaListaDespesas(int entrega_id){
		if (lvpallets != null){
			List<String[]> listaPallets=new ArrayList<String[]>(); 
			List<Volume> volumes=DaldenexTMSDBAdapter.getInstance(this).fetchVolumeEntrega(entrega_id); 
			// With no volumes, the label and the list stay empty.
			if (volumes.size() >0){ 
				String [] palletarray;
				tvidentificador.setText(volumes.get(0).getVolume_id());
				int qtdCx=0;
				int qtdUn=0;
				// "@" marks that no pallet has been read yet
				String palletAtual="@";
				for(int i=0;i< volumes.size();i++){
					// A change of pallet number, compared ignoring case, closes the previous
					// group. Only adjacent volumes merge, so the pallet order P1, P2, P1 gives
					// three rows.
					if (!palletAtual.equalsIgnoreCase(volumes.get(i).getNumeroPallet()) && !palletAtual.equalsIgnoreCase("@")){
						palletarray=new String[]{palletAtual,""+qtdCx,""+qtdUn};
						listaPallets.add(palletarray);
						qtdCx=0;
						qtdUn=0;
					}
					
					// Only the type "Caixa" counts as a box; any other type counts as a unit.
					if (volumes.get(i).getDescricaoTipoVolume().equalsIgnoreCase("Caixa"))
						qtdCx=qtdCx+1;
					else
						qtdUn=qtdUn+1;
					
					palletAtual=volumes.get(i).getNumeroPallet();
				}
				
				
				// The last group is closed after the loop: Caixa on P1, Caixa on P1, and another
				// type on P2 give the rows [P1, 2, 0] and [P2, 0, 1].
				palletarray=new String[]{palletAtual,""+qtdCx,""+qtdUn};
				listaPallets.add(palletarray);
				
				palletsadapter=ResumoVolumesAdapters.ResumoVolumesListSimpleAdapter(ResumoVolumesActivity.this, listaPallets);
				lvpallets.setAdapter(palletsadapter);
			}
		}
	}
	
	

}
