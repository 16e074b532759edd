/*
 * Shows deliveries from the local database, filtered by a column chosen in a spinner and a value
 * typed in a text box. AtualizaListaEntregas reads the value, runs the query on a worker thread,
 * and posts the new adapter back through a Handler, restoring a saved scroll position; a busy flag
 * stops a second search from starting while one runs. A context menu on each row opens the
 * delivery's tabs, passing the current filter and scroll position as extras, starts turn-by-turn
 * navigation, or opens the map. The same extra keys are read in onCreate, so a screen opened with
 * them resumes the earlier search.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.daldenex.mobilecast.adapters.EntregaAdapters;
import br.com.daldenex.mobilecast.classes.Entrega;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.util.List;

public class EntregasActivity extends Activity implements MenuItem.OnMenuItemClickListener{

	
	private ListView lv;
	private EditText edbusca;
	private ImageView ivlupa;
	private ProgressDialog pd;
	private BaseAdapter listadapter;
	/**
	 * True from the start of a search until its results are shown on the UI thread or its setup
	 * fails.
	 */
	private boolean filtrandoentregas = false;
	/**
	 * First visible row and its pixel offset, read from extras and reapplied after each load.
	 */
	private int listaIndex, listaTop;
	private String[] FiltrarPor;
    private Spinner spFiltrarPor;
    /**
     * Spinner index; picks the hint, the keyboard type and the database column used by the search.
     */
    private int FiltrarPor_Item_Selected = 0;
    /**
     * Only read from and written to extras here.
     */
    private int tipo_filtro = 0;
    private Handler handler = new Handler();
    private String valorbusca = "";
    private static final int MENU_REMOVER_FILTRO = 0;
	/**
	 * Set in onCreate, so getInstance returns null until this activity has been created.
	 */
	private static EntregasActivity instance;
    
	private final int Menu_Item_Abrir = 0;
	private final int Menu_Item_Navegar = 1;
	private final int Menu_Item_Ver_Mapa = 2;
	private final int Menu_Item_Alterar_Status = 3;
	
	
	
	public static EntregasActivity getInstance(){
		return instance;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setTitle("Entregas");
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.entregas);
		inicializaListView();
		// Same array that feeds the spinner adapter, so spinner indices match hint indices.
		FiltrarPor = getResources().getStringArray(R.array.FiltrarPor);
		edbusca = (EditText) findViewById(R.id.entregas_edvalorbusca);
		edbusca.setHint(FiltrarPor[0]);
		
		ivlupa = (ImageView) findViewById(R.id.entregas_ivlupa);
		ivlupa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edbusca.getWindowToken(), 0);
				AtualizaListaEntregas();
			}
		});
		
		edbusca.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        // Only the Go action is handled; returning false for other actions leaves them to
		        // the default handling.
		        if (actionId == EditorInfo.IME_ACTION_GO) {
		    		ivlupa.performClick();
		        	handled =  true;
		        }
		        return handled;
			}
		});
		
		// These are the keys written when a delivery is opened from the context menu; missing int
		// keys read as 0.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			edbusca.setText(data.getString("filtro"));
			listaIndex = data.getInt("index");
			listaTop = data.getInt("top");
			try{
				FiltrarPor_Item_Selected = data.getInt("tipofiltro");
				tipo_filtro = data.getInt("tipo_filtro");
				
			}
			catch(Exception e){
				FiltrarPor_Item_Selected = 0;
				tipo_filtro = 0;
			}
		}
		
		
		
		spFiltrarPor = (Spinner) findViewById(R.id.entregas_filtro_spFiltrarPor);
        ArrayAdapter<CharSequence> adfiltrarpor = ArrayAdapter.createFromResource(this, R.array.FiltrarPor, android.R.layout.simple_spinner_item);
        adfiltrarpor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFiltrarPor.setAdapter(adfiltrarpor);
        // Restores the filter chosen earlier before the listener is attached.
        spFiltrarPor.setSelection(FiltrarPor_Item_Selected);
        spFiltrarPor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
				FiltrarPor_Item_Selected = index;
				edbusca.setHint(FiltrarPor[FiltrarPor_Item_Selected]);
				// Indices 0, 1 and 3 map to the nf, ERP code and CNPJ columns in the search
				// switch, so they get a numeric keyboard.
				if(index == 0 || index == 1 || index == 3)
				{
					edbusca.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
				}
				else{
					edbusca.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
        
        // Sets the hint again so it matches the filter restored from extras.
        edbusca.setHint(FiltrarPor[FiltrarPor_Item_Selected]);
		AtualizaListaEntregas();
	}
	
	private void inicializaListView() {
		// The null check keeps the context menu registration to a single time.
		if(lv == null){
			lv = (ListView) findViewById(R.id.entregas_lista);
			this.registerForContextMenu(lv);
			lv.setOnCreateContextMenuListener(this);
		}
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Rows are Entrega objects, so the adapter position gives the delivery for the header.
		Entrega entrega = (Entrega)lv.getAdapter().getItem(info.position);
		menu.setHeaderTitle(entrega.getNf()+"/"+entrega.getPrenota()+" - "+entrega.getNomeCliente());
		
		MenuItem mopen = menu.add(Menu.NONE, Menu_Item_Abrir, Menu.NONE, "Consultar");
		mopen.setOnMenuItemClickListener(this);
		MenuItem malterarstatus = menu.add(Menu.NONE, Menu_Item_Alterar_Status, Menu.NONE, "Alterar Status");
		malterarstatus.setOnMenuItemClickListener(this);
		MenuItem mnavegar = menu.add(Menu.NONE, Menu_Item_Navegar, Menu.NONE, "Navegar");
		mnavegar.setOnMenuItemClickListener(this);
		MenuItem mvernamapa = menu.add(Menu.NONE, Menu_Item_Ver_Mapa, Menu.NONE, "Ver no Mapa");
		mvernamapa.setOnMenuItemClickListener(this);
		
	}
	
	/**
	 * Searches the delivery list with the current text and filter and replaces the list adapter
	 * with the result.
	 */
	private void AtualizaListaEntregas() { 
		// Read on the UI thread before the worker starts; the worker then uses the valorbusca
		// field.
		valorbusca = ((TextView) findViewById(R.id.entregas_edvalorbusca)).getText().toString();
		// While a search is running, later calls only update valorbusca and start nothing.
		if(!filtrandoentregas){
			filtrandoentregas = true;
			try{
				setProgressBarIndeterminateVisibility(true);
				pd = new ProgressDialog(this);
				pd.setMessage("Buscando entregas...");
				pd.show();
				new Thread(new Runnable() {
					public void run() {

						String campo = "t32_nf";
						boolean useLike = false;
						// Maps the spinner index to a column; for example index 5 gives t32_cidade
						// with useLike true, while numeric columns use exact matching, and an
						// index outside 0 to 6 keeps t32_nf.
						switch(FiltrarPor_Item_Selected){
							case 0:{
								campo = "t32_nf";
								break;}
							case 1:{
								campo = "t44_codigo_erp";
								break;}
							case 2:{
								campo = "t16_fantasia";
								useLike = true;
								break;}
							case 3:{
								campo = "t16_cnpjCliente";
								break;}
							case 4:{
								campo = "t16_razSocial";
								useLike = true;
								break;}
							case 5:{
								campo = "t32_cidade";
								useLike = true;
								break;}
							case 6:{
								campo = "t32_bairro";
								useLike = true;
								break;}
						}
						List<Entrega> entregas = DaldenexTMSDBAdapter.getInstance(EntregasActivity.this).fetchEntregas(campo, valorbusca, useLike, 0);
						listadapter = EntregaAdapters.EntregaListSimpleAdapter(EntregasActivity.this, entregas);
						// The handler was created with the activity, so these view and dialog
						// changes run on the UI thread.
						handler.post(new Runnable()
						{							
							public void run() {
								lv.setAdapter(listadapter);
								// Puts the list back at the saved row and offset, which stay 0
								// when no extras were given.
								lv.setSelectionFromTop(listaIndex, listaTop);
								
								// Cleared only after the new adapter is in place, so the next
								// search cannot overlap this one.
								filtrandoentregas = false;
								pd.dismiss();
								setProgressBarIndeterminateVisibility(false);
							}
						});
					}
				}).start();

			}
			catch(Exception e){
				e.printStackTrace();
				try{
					if(pd != null)
						pd.dismiss();
				}
				catch(Exception e1){}
				setProgressBarIndeterminateVisibility(false);
				filtrandoentregas = false;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_REMOVER_FILTRO, 0, "Remover Filtro");
		
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean ret = false;
		// Only the remove-filter item is handled: clearing the text and searching again loads the
		// list with an empty value.
		switch(item.getItemId()){
			case MENU_REMOVER_FILTRO:{
				edbusca.setText("");
				AtualizaListaEntregas();
				ret = true;
				break;}
		}
		return ret;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				// Fills the search box and switches the filter to index 2 without searching; the
				// list changes only when a search is started.
				String contents = intent.getStringExtra("SCAN_RESULT");
				edbusca.setText(contents);
				FiltrarPor_Item_Selected = 2;
				spFiltrarPor.setSelection(FiltrarPor_Item_Selected);
				edbusca.setHint(FiltrarPor[FiltrarPor_Item_Selected]);
				edbusca.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			}
		}
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The menu info carries the row position the context menu was opened on.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		Entrega entrega = (Entrega)lv.getAdapter().getItem(info.position);
		switch(item.getItemId()){
			case Menu_Item_Abrir:{
				Intent it = new Intent(EntregasActivity.this, EntregaTabActivity.class);
				it.putExtra("t32_id", ""+entrega.getEntrega_id());
				it.putExtra("filtro", edbusca.getText().toString());
				it.putExtra("tipofiltro", FiltrarPor_Item_Selected);
				it.putExtra("tipo_filtro", tipo_filtro);
			
				// Saves the scroll state for the return trip; if row 12 is first and shifted 30px
				// up, index is 12 and top is -30, which setSelectionFromTop later restores.
				int index = lv.getFirstVisiblePosition() ;
				View viewp = lv.getChildAt(0);
				// An empty list has no child, so the offset falls back to 0.
				int top = (viewp == null) ? 0 : viewp.getTop();
				it.putExtra("index", index);
				it.putExtra("top", top);
				startActivity(it);
				break;
			}
			case Menu_Item_Navegar:{
				try{
					// Builds a navigation URI from the delivery's latitude and longitude.
					String url = "google.navigation:q=" + entrega.getLatitude() + "," + entrega.getLongitude();
					final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
				}
				catch (Exception e) {
					CommonUtilities.ShowAlert("Google Maps não está instalado no seu aparelho! Obtenha através do Google Play e tente novamente!", EntregasActivity.this);
				}
				break;
			}
			case Menu_Item_Ver_Mapa:{
				Intent i = new Intent(EntregasActivity.this, MapaActivity.class);
				i.putExtra("codigoEntrega", entrega.getEntrega_id());
				startActivity(i);
				break;}
			case Menu_Item_Alterar_Status:{
				// Shows the alert and then opens the same map screen as Ver no Mapa.
				CommonUtilities.ShowAlert("Para alterar o status, clique na entrega no mapa.",this);
				Intent i = new Intent(EntregasActivity.this, MapaActivity.class);
				i.putExtra("codigoEntrega", entrega.getEntrega_id());
				startActivity(i);
				break;}
		}
		
		
		// Returns true for every item, so the click is always taken as handled.
		return true;
	}

}
