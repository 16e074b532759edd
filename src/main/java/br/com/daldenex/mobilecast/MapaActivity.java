/*
 * Drives the main map screen of a delivery app. It draws the route, the depot and one marker per
 * delivery on a Google map, lists deliveries in a filterable right-hand drawer, and lets the
 * driver record delivery and route events, which are queued as '@@'-separated strings through
 * DaldenexTMSDBAdapter.insertFila. Marker taps, context-menu picks and list dialogs all store the
 * chosen deliveries in entregasIDClicadoNoMapa and the chosen event in selEvento/tipoEvento.
 * registraEvento then checks the work journey and romaneio state, and doRegistraEventoEntregas
 * runs status and distance checks against the entregas list that setUpMap loaded before it queues
 * events and updates local statuses. onCreate builds the drawers, filters and theft button and
 * opens the splash screen; onActivityResult chains splash, login, messages and sync screens by
 * request code, and onResume starts the queue and location services and draws the map once GPS is
 * on.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import br.com.daldenex.mobilecast.adapters.EntregaAdapters;
import br.com.daldenex.mobilecast.adapters.MainMenuAdapter;
import br.com.daldenex.mobilecast.classes.Configuracao;
import br.com.daldenex.mobilecast.classes.Entrega;
import br.com.daldenex.mobilecast.classes.MotivoDevolucaoReentrega;
import br.com.daldenex.mobilecast.classes.Ponto;
import br.com.daldenex.mobilecast.classes.Romaneio;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.services.LocationService;
import br.com.daldenex.mobilecast.services.QueueManager;
import br.com.daldenex.mobilecast.services.SendLocationToWeb;
import br.com.daldenex.mobilecast.utils.CommonUtilities;
import br.com.daldenex.mobilecast.utils.CustomExceptionHandler;
import br.com.daldenex.mobilecast.utils.SendMail;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the Play services connection callbacks, whose bodies are empty or only show a toast,
 * and OnMenuItemClickListener, so that every context-menu item added in onCreateContextMenu is
 * routed to onMenuItemClick.
 */
public class MapaActivity extends FragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, MenuItem.OnMenuItemClickListener {
	/**
	 * Item ids for the delivery list's context menu. onMenuItemClick switches on their literal
	 * values 0 to 10, so any renumbering here must be mirrored in its cases. These ids are not
	 * OPCAO_MARKER codes: id 3 leads to the start-delivery code 6, and id 10 leads to the arrival
	 * code 2.
	 */
	private final int Menu_Item_Abrir=0;
	private final int Menu_Item_Navegar=1;
	private final int Menu_Item_Ver_Mapa=2;
	private final int Menu_Item_aguardando=10;
	private final int Menu_Item_Entrega_andamento=3;
	private final int Menu_Item_Entrega_realizada=4;
	private final int Menu_Item_Adiar=5;
	private final int Menu_Item_Devolveu=6;
	private final int Menu_Item_Volumes=7;
	private final int Menu_Item_NFe=8;
	private final int Menu_Item_SMS_EMAIL=9;

	/**
	 * Deliveries as last loaded by setUpMap. Every validation method, proximaEntrega and
	 * getClientesIDDasEntregasIDs read this list, so it reflects the map's last draw, not the
	 * filtered drawer list that AtualizaListaEntregas builds.
	 */
	List<Entrega> entregas;
	/**
	 * Set in onCreate and returned by getInstance. onDestroy does not clear it.
	 */
	private static MapaActivity instance; 
	/**
	 * Index into entregas of the delivery last centred by proximaEntrega. It starts at 0 and is
	 * incremented before use, so the first call moves to index 1.
	 */
	private int pontoAtual;
	private Configuracao mConfiguracao;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout llDrawerListRight;
	private ListView mDrawerListRight;
	/**
	 * Values for tipoEvento. TIPO_EVENTO_MAPA takes labels from R.array.eventos_mapa and ends in
	 * doRegistraEventoMapa. TIPO_EVENTO_MARKER takes labels from R.array.opcoes_marker and ends in
	 * doRegistraEventoEntregas.
	 */
	private static final int TIPO_EVENTO_MAPA=0;
	private static final int TIPO_EVENTO_MARKER=1;
	/**
	 * Map-level event codes, sent as the second '@@' field. EVENTO_MAPA_LOCAL_ATUAL (11) replaces
	 * list position 2 in the event dialog, and that position is used again when its label is
	 * looked up.
	 */
	private static final int EVENTO_MAPA_ABASTECIMENTO=0;
	private static final int EVENTO_MAPA_INICIO_ROMANEIO=1;
	private static final int EVENTO_MAPA_LOCAL_ATUAL=11;
	/**
	 * Each marker option code serves three roles: a position in R.array.opcoes_marker, the event
	 * code sent to the queue, and, through String.valueOf, a stored delivery status compared in
	 * the validators. For example, status "6" is what a start-of-delivery event writes, and it
	 * equals OPCAO_MARKER_INICIO_ENTREGA.
	 */
	private static final int OPCAO_MARKER_CONSULTAR=0;
	private static final int OPCAO_MARKER_NAVEGAR=1;
	private static final int OPCAO_MARKER_CHEGADA_CLIENTE=2;
	private static final int OPCAO_MARKER_VOLUMES=3;
	private static final int OPCAO_MARKER_NFE=4;
	private static final int OPCAO_MARKER_SMS=5;
	private static final int OPCAO_MARKER_INICIO_ENTREGA=6;
	private static final int OPCAO_MARKER_ENTREGA_REALIZADA=7;
	private static final int OPCAO_MARKER_NAO_PUDE_REALIZAR_ENTREGA=8;
	private static final int OPCAO_MARKER_CLIENTE_DEVOLVEU=9;
	private static final int OPCAO_MARKER_CLIENTE_DEVOLVEU_PARCIAL=10;
	private static final int OPCAO_MARKER_ROUBO=12;
	
	/**
	 * Ids of the managed dialogs built in onCreateDialog. The framework caches each dialog after
	 * its first showDialog, which is why the text dialog is removed before it is shown again with
	 * a new title.
	 */
	private static final int DIALOG_LIST_MARKER=1;
	private static final int DIALOG_TEXT_ENTRY=2;
	private static final int DIALOG_LIST_EVENTOS=3;
	
	/**
	 * selEvento and tipoEvento carry the chosen event from one dialog to the next and into its
	 * callbacks. Cancelling the text prompt, a failed registration from that prompt, or a missing
	 * location resets both to -1.
	 */
	private int tipoEvento;
	private int selEvento;
	/**
	 * Title of the DIALOG_TEXT_ENTRY prompt, read only when that dialog is built. Set it, then
	 * call removeDialog and showDialog, so the new title is shown.
	 */
	private String MensagemTextEntry="Informe o KM do veículo";
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	/**
	 * Guards against overlapping list refreshes. While it is true, AtualizaListaEntregas only
	 * saves the scroll position and search text and starts no second query. The runnable posted to
	 * the main thread clears it once the results are shown.
	 */
	private boolean filtrandoentregas=false;
	private EditText edbusca;
	private RadioButton radio_todos;
	private RadioButton radio_pendentes;
	private Spinner spFiltrarPor;
	/**
	 * Adapter built on the worker thread in AtualizaListaEntregas and attached on the main thread
	 * through handler.
	 */
	private BaseAdapter listadapter;
	private String[] FiltrarPor;
	/**
	 * Spinner position that chooses the search column in AtualizaListaEntregas. It is also passed
	 * as the "tipofiltro" extra and restored from it in onCreate.
	 */
	private int FiltrarPor_Item_Selected=0;
	private int tipo_filtro=0;
	private ProgressDialog pd;
	/**
	 * Created while the activity is being constructed on the main thread, so it posts to the main
	 * looper. The search thread sends its view updates through it.
	 */
	private Handler handler = new Handler();
	/**
	 * The current selection that every event action reads: delivery ids and their client codes.
	 * Context-menu picks and info-window clicks replace both lists. mostraMenuEntregasNesteLocal
	 * narrows the id list to one entry and leaves the client list as it was.
	 */
	private ArrayList<Integer> entregasIDClicadoNoMapa;
	private ArrayList<String> clientesIDClicadoNoMapa;
	private ImageView img_jornada;
	private ImageView mBtnAlertaRoubo;
	private TextView tvAviso;
	/**
	 * Flags read when the messages screen returns. Their public setters, reachable through
	 * getInstance, let outside code request an update or a sync.
	 */
	private boolean precisaAtualizar;
	/**
	 * Scroll position, stored as the first visible row and its pixel offset. It is saved before
	 * each refresh and restored after the new adapter is attached.
	 */
	private int listaIndex;
	private int listaTop;
	private String valorbusca="";
	private ImageView ivlupa;
	private GoogleMap mMap; // Might be null if Google Play services APK is not available.
	private Intent svcloc;
	private Intent svcgetloc;
	private Intent svc;
	/**
	 * Maps each marker drawn by setUpMap to its delivery id. The depot marker maps to 0, which
	 * chamaDetalhesEntrega treats as a request for the romaneio screen.
	 */
	private HashMap<Marker, Integer> eventMarkerMap;
	private boolean keepMyLocationVisible;
	private boolean precisaSincronizar;
	
	/**
	 * Lets the one-second warning (vibration and toast) fire only once per press of the theft
	 * button. ACTION_UP re-arms it.
	 */
	boolean exibirMsgUmaVez = true;

	/**
	 * Read when DIALOG_TEXT_ENTRY is built, through getInstance rather than through this.
	 */
	public String getMensagemTextEntry() {
		return MensagemTextEntry;
	}

	public void setMensagemTextEntry(String mensagemTextEntry) {
		MensagemTextEntry = mensagemTextEntry;
	}

	private static final int MENU_REMOVER_FILTRO = 0;

	
	private static final int MIN_CLICK_DURATION = 5000; //Tempo que o usuario precisa pressionar o Alerta de Roubo para enviar o alerta
	/**
	 * Start time of the press in milliseconds. clickLongoAtivo stays true from ACTION_DOWN until
	 * the alert is sent or the finger lifts, so one press sends at most one alert.
	 */
	private long tempoInicialClick;
	private boolean clickLongoAtivo = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Refuses to run while mock locations are enabled or while apps hold mock-location
		// permission. finish() is called and all remaining setup is skipped.
		if (CommonUtilities.isMockSettingsON(this)) {
			Toast.makeText(this, "Localizações Fictícias está ativada. Desative para continuar.", Toast.LENGTH_SHORT).show();
			finish();
		} else if (CommonUtilities.areThereMockPermissionApps(this)) {
			finish();
		} else {
			setContentView(R.layout.mapa);
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			llDrawerListRight = (LinearLayout) findViewById(R.id.right_drawer);
			mDrawerListRight = (ListView) findViewById(R.id.list_entregas);
			// The deliveries list gets a context menu. This activity builds it in
			// onCreateContextMenu and handles the picks in onMenuItemClick.
			registerForContextMenu(mDrawerListRight);
			mDrawerListRight.setOnCreateContextMenuListener(this);
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
			// The left menu adapter receives a listener for its keep-location switch. Toggling the
			// switch recentres the map on the stored position and closes the drawer.
			mDrawerList.setAdapter(new MainMenuAdapter(this, new OnCheckedChangeListener() {
				//Quando  o MainMenuAdapter configura o botão " MANTER LOCALIZAÇÃO ATUAL :"
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					setKeepMyLocationVisible(isChecked);
					mDrawerLayout.closeDrawer(mDrawerList);
				}
			}));
			// Set the list's click listener
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			// The toggle keeps the home icon in step with the drawers and sets the title in its
			// callbacks. Opening the right drawer shows "Entregas" and re-binds its rows; opening
			// the left drawer shows the drawer title. Both open and close rebuild the options
			// menu.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.drawable.ic_drawer, R.string.abrir_menu,
					R.string.fechar_menu)  {
				public void onDrawerClosed(View view) {
					getActionBar().setTitle(mTitle);
					invalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
				}

				public void onDrawerOpened(View drawerView) {
					if (drawerView.equals(llDrawerListRight)) {
						getActionBar().setTitle("Entregas");
						if(mDrawerListRight != null && mDrawerListRight.getAdapter() != null){
							((BaseAdapter)mDrawerListRight.getAdapter()).notifyDataSetChanged();
						}
					} else {
						getActionBar().setTitle(mDrawerTitle);
					}
					invalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
				}
			};

			// Set the drawer toggle as the DrawerListener
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		    // Installs the crash handler only when the process-wide default is not already one, so
		    // recreating the activity does not wrap it a second time.
		    if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)){
		        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this));
		    }
			// Set here, before any dialog or callback reads it through getInstance.
			instance=this;
			img_jornada =(ImageView) findViewById(R.id.img_jornada);
			mBtnAlertaRoubo = (ImageView) findViewById(R.id.img_alertaRoubo);
			// Configuration row used for the journey icon just below. startSendLocationService
			// loads it again.
			mConfiguracao = DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao();
			img_jornada.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View viewParam) {
			        	abriJornada();
			        }
        	});
			// The theft alert needs a long press. The listener times the press itself and returns
			// true, so it receives the whole gesture.
			mBtnAlertaRoubo.setOnTouchListener(new View.OnTouchListener() {
				
			public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (!clickLongoAtivo) {
								clickLongoAtivo = true;
								tempoInicialClick = Calendar.getInstance().getTimeInMillis();
							}
							break;
						
						// Elapsed time is checked only on move events. The warning at 1 s and the
						// alert at MIN_CLICK_DURATION therefore fire on the first move event past
						// each mark. Example: after a down at t, a move at t+1200 ms vibrates and
						// warns, and a move at t+5100 ms sends the alert.
						case MotionEvent.ACTION_MOVE:
							if (clickLongoAtivo) {
								long clickDuracao = Calendar.getInstance().getTimeInMillis() - tempoInicialClick;
								if (clickDuracao >= 1000 && exibirMsgUmaVez) {
									Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
								    vibrator.vibrate(2000); // vibra por 2 segundos
									exibirMsgUmaVez = false;
									Toast.makeText(v.getContext(), "ATENÇÃO mantenha pressionado por 5 segundos enviar alerta de ROUBO", Toast.LENGTH_SHORT).show();
								}
								if (clickDuracao >= MIN_CLICK_DURATION) {
									Toast.makeText(v.getContext(), "Notificação Enviada!", Toast.LENGTH_SHORT).show();
									enviarEventoRoubo(); 
									// Cleared so that later move events in the same press cannot
									// queue a second alert.
									clickLongoAtivo = false;
								}
							}
							break;
						// Lifting the finger ends the press and re-arms the one-time warning.
						case MotionEvent.ACTION_UP:
							long l = Calendar.getInstance().getTimeInMillis() - tempoInicialClick;
							clickLongoAtivo = false;
							exibirMsgUmaVez = true;
							break;
						}
						return true;
					}
					
				});
		
			// When journey tracking is set to "NAOUTILIZA", the journey button is hidden.
			// Otherwise the icon shows stopped for journey status 0 and working for any other
			// value.
			if(mConfiguracao != null && mConfiguracao.getSnVerBatidas() != null && mConfiguracao.getSnVerBatidas().equalsIgnoreCase("NAOUTILIZA")){
				img_jornada.setVisibility(View.GONE);
			} else {
				setJornadaIcon(mConfiguracao.getStatusJornada() == 0? true: false,false);
			}
			tvAviso= (TextView) findViewById(R.id.tv_aviso);
            // Tapping the warning banner is how the romaneio is started. It needs a registered
            // device (config id other than 0), a romaneio with status "Ativo" and a started
            // journey. It then asks for the vehicle KM with selEvento set to
            // EVENTO_MAPA_INICIO_ROMANEIO.
            tvAviso.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View viewParam) {
					Configuracao config=DaldenexTMSDBAdapter.getInstance(
							getBaseContext()).fetchConfiguracao();
					if(config.getId()==0){
						CommonUtilities.ShowAlert(
								"Aparelho não registrado. Realize um sincronismo!",
								MapaActivity.this);
					}else{
						Romaneio romaneio=DaldenexTMSDBAdapter.getInstance(MapaActivity.this).fetchRomaneio();
								if (romaneio != null&& romaneio.getId() != 0) {
								if (romaneio.getStatus().equalsIgnoreCase("Ativo")) {
									if (verificaJornada()) {
										selEvento = EVENTO_MAPA_INICIO_ROMANEIO;
										tipoEvento = TIPO_EVENTO_MAPA;
										MapaActivity.getInstance(getApplicationContext()).setMensagemTextEntry("Informe o KM do veículo");
										// The cached prompt is dropped first, so the dialog is
										// rebuilt with the title just set.
										removeDialog(DIALOG_TEXT_ENTRY);
										showDialog(DIALOG_TEXT_ENTRY);
									}
								}    	    	
							} else {
								CommonUtilities.ShowAlert(
								"Não há um romenio associado!",
								MapaActivity.this);
							}
					}
				}
			});
			
			// Labels of the filter choices, in the same order as the spinner and the column switch
			// in AtualizaListaEntregas. The selected label is also used as the search field's
			// hint.
			FiltrarPor = getResources().getStringArray(R.array.FiltrarPor);
			edbusca=(EditText)findViewById(R.id.entregas_edvalorbusca);
			edbusca.setHint(FiltrarPor[0]);
			radio_todos = (RadioButton)findViewById(R.id.entregas_radio_todos);
			// Both radios trigger a list refresh. With pendentes checked, the search passes 1 as
			// its pending-only flag.
			radio_todos.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					AtualizaListaEntregas();
				}
			});

			radio_pendentes = (RadioButton)findViewById(R.id.entregas_radio_pendentes);
			radio_pendentes.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					AtualizaListaEntregas();
				}
			});

			
			// The magnifier hides the keyboard, then searches. The Go key on the search field
			// performs the same click.
			ivlupa=(ImageView)findViewById(R.id.entregas_ivlupa);
			ivlupa.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View viewParam) {
					 InputMethodManager imm = (InputMethodManager)getSystemService(
							       Context.INPUT_METHOD_SERVICE);
							      imm.hideSoftInputFromWindow(edbusca.getWindowToken(), 0);    
					
					AtualizaListaEntregas();
				}
			});

			edbusca.setOnEditorActionListener(new OnEditorActionListener() {
			    public boolean onEditorAction(TextView viewParam, int actionId, KeyEvent event) {
			        boolean consumed = false;
			        if (actionId == EditorInfo.IME_ACTION_GO){
			        	ivlupa.performClick();
			            consumed = true;
			        }
			        return consumed;
			    }
			});
			
			
			// Restores list state from the extras with the same keys that onMenuItemClick puts on
			// its launch intents: search text, scroll position, all-or-pending choice and filter
			// column. Bundle.getInt returns 0 for a missing key, so absent extras select the "all"
			// radio and the first filter.
			Bundle data = this.getIntent().getExtras();
			if(data!=null){
				edbusca.setText(data.getString("filtro"));
				listaIndex=data.getInt("index");
				listaTop=data.getInt("top");
				try{
					int  FiltroTodos_Item_Selected=data.getInt("FiltroTodos_Item_Selected");
					// Checking a radio fires its listener whenever the state changes, which starts
					// a list refresh at this point.
					if(FiltroTodos_Item_Selected==0){
						radio_todos.setChecked(true);
					}else{
						radio_pendentes.setChecked(true);
					}
				}catch(Exception e){
					radio_todos.setChecked(true);
				}
				try{
					FiltrarPor_Item_Selected=data.getInt("tipofiltro");
					tipo_filtro=data.getInt("tipo_filtro");
				}catch(Exception e){
					FiltrarPor_Item_Selected=0;
					tipo_filtro=0;
				}
			}
			spFiltrarPor = (Spinner) findViewById(R.id.entregas_filtro_spFiltrarPor);
			ArrayAdapter<CharSequence> adfiltrarpor = ArrayAdapter.createFromResource(this,
					R.array.FiltrarPor,
					android.R.layout.simple_spinner_item);
			adfiltrarpor
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spFiltrarPor.setAdapter(adfiltrarpor);
			spFiltrarPor.setSelection(FiltrarPor_Item_Selected);
			spFiltrarPor
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						// Positions 0, 1 and 3 (t32_nf, t44_codigo_erp and t16_cnpjCliente in
						// AtualizaListaEntregas) switch the keyboard to numbers. All other
						// positions take text.
						public void onItemSelected(AdapterView<?> adapterView,
								View view, int i, long l) {
							FiltrarPor_Item_Selected = i;
							edbusca.setHint(FiltrarPor[FiltrarPor_Item_Selected]);
							if (i == 0 || i == 1 || i == 3) {
								edbusca.setInputType(InputType.TYPE_CLASS_NUMBER);
							} else {
								edbusca.setInputType(InputType.TYPE_CLASS_TEXT);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			edbusca.setHint(FiltrarPor[FiltrarPor_Item_Selected]);
			
			// Intents for the queue and location services are prepared here. onResume replaces and
			// starts them.
			try{
				if(svc==null){
					svc = new Intent(this, QueueManager.class);
				}
			}
			catch (Exception e){
			}

			try{
				if(svcgetloc==null){
				svcgetloc = new Intent(this, LocationService.class);
				}
			}
			catch (Exception e){
			}
			
			// Started here and checked again on every resume.
			startSendLocationService();
			
			// The splash screen opens on every creation. Its result, handled under Splash in
			// onActivityResult, decides between skipping the login, forcing a sync or closing.
			Intent it = new Intent(this, SplashActivity.class);
			this.startActivityForResult(it, Splash);

		}

	};

	/**
	 * Request codes matched in onActivityResult to chain the startup screens.
	 */
	public static final int Splash = 10;
    public static final int Login = 11;
    public static final int Sincronismo = 12;
    public static final int Mensagens = 13;	

    /**
     * Starts SendLocationToWeb only when the configured send interval is non-zero and no running
     * service has that class name. Repeated calls from onCreate and onResume therefore start it
     * only when it is absent.
     */
    private void startSendLocationService(){
    	
    	mConfiguracao = DaldenexTMSDBAdapter.getInstance(
				getBaseContext()).fetchConfiguracao();
		
		if(mConfiguracao != null && mConfiguracao.getTempo_envio_pos_gps_mc() != 0){

			final ActivityManager ACTIVITY_MANAGER = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			boolean running = false;
	    	// Integer.MAX_VALUE asks for every running service the system will report. Matching is
	    	// by fully qualified class name.
	    	for(RunningServiceInfo service:ACTIVITY_MANAGER.getRunningServices(Integer.MAX_VALUE)){
	    		if(SendLocationToWeb.class.getName().equals(service.service.getClassName())){
	    			running = true;
	    			break;
	    		}
	    	}
	    	if(!running){
				svcloc = new Intent(this, SendLocationToWeb.class);
				startService(svcloc);
			}
		}
    }
	/**
	 * Opens the journey screen only for a registered device, meaning a config id other than 0.
	 */
	private void abriJornada(){
		Configuracao config=DaldenexTMSDBAdapter.getInstance(
				getBaseContext()).fetchConfiguracao();
		if(config.getId()==0){
			CommonUtilities.ShowAlert(
					"Aparelho não registrado. Realize um sincronismo!",
					MapaActivity.this);
		}else{
			Intent it = new Intent(this,JornadaActivity.class);
			MapaActivity.this.startActivity(it);
		}
	}
	/**
	 * Queues a theft alert using the last stored coordinates. The '@@'-joined fields are: label,
	 * code 12 (the value of OPCAO_MARKER_ROUBO), an empty observation, latitude, longitude,
	 * current time from CommonUtilities.agora, romaneio id, and an empty last field.
	 */
	private void enviarEventoRoubo(){
		Configuracao config=DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao();

		String latitude=String.valueOf(config.getLatitude_atual());
        String longitude=String.valueOf(config.getLongitude_atual());
        String evento = "Alerta de Roubo@@12@@@@"
				+ latitude + "@@" + longitude
				+ "@@" + CommonUtilities.agora() + "@@"
				+ String.valueOf(DaldenexTMSDBAdapter.getInstance(this).fetchRomaneio().getId()) 
				+ "@@";
		DaldenexTMSDBAdapter.getInstance(this).insertFila(
				"insertEvent", evento);
	}
	
	/**
	 * Returns true when a running service's class name equals the given class's name.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}	
	
	
	 @Override
	 public void onCreateContextMenu (ContextMenu menu, View v, ContextMenuInfo menuInfo){
		    super.onCreateContextMenu(menu, v, menuInfo);
		    AdapterContextMenuInfo info = ( AdapterContextMenuInfo ) menuInfo;
			Entrega entregaSelected = ( Entrega ) mDrawerListRight.getAdapter().getItem( info.position );
			entregasIDClicadoNoMapa = new ArrayList<Integer>();
			entregasIDClicadoNoMapa.add(entregaSelected.getEntrega_id());
			clientesIDClicadoNoMapa=new ArrayList<String>();
			clientesIDClicadoNoMapa.add(entregaSelected.getCodigoCliente());
			
		    // add stuff to menu
		    menu.setHeaderTitle(entregaSelected.getNf()+"/"+entregaSelected.getPrenota()+" - "+entregaSelected.getNomeCliente());
		    MenuItem item = menu.add(Menu.NONE, Menu_Item_Abrir, Menu.NONE, "Consultar");
		    item.setOnMenuItemClickListener(this);
		    MenuItem item1 = menu.add(Menu.NONE, Menu_Item_Navegar, Menu.NONE, "Navegar");
		    item1.setOnMenuItemClickListener(this);
		    MenuItem item2 = menu.add(Menu.NONE, Menu_Item_Ver_Mapa, Menu.NONE, "Ver no Mapa");
		    item2.setOnMenuItemClickListener(this);
		    MenuItem item3 = menu.add(Menu.NONE, Menu_Item_aguardando, Menu.NONE, "Cheguei Neste Cliente");
		    item3.setOnMenuItemClickListener(this);
		    MenuItem item10 = menu.add(Menu.NONE, Menu_Item_Entrega_andamento, Menu.NONE, "Entrega Iniciada");
		    item10.setOnMenuItemClickListener(this);
		    MenuItem item4 = menu.add(Menu.NONE, Menu_Item_Entrega_realizada, Menu.NONE, "Entrega Realizada");
		    item4.setOnMenuItemClickListener(this);
		    MenuItem item5 = menu.add(Menu.NONE, Menu_Item_Adiar, Menu.NONE, "Adiar Entrega");
		    item5.setOnMenuItemClickListener(this);
		    MenuItem item6 = menu.add(Menu.NONE, Menu_Item_Devolveu, Menu.NONE, "Cliente Devolveu");
		    item6.setOnMenuItemClickListener(this);
		    MenuItem item7 = menu.add(Menu.NONE, Menu_Item_Volumes, Menu.NONE, "Volumes a Entregar");
		    item7.setOnMenuItemClickListener(this);
		    MenuItem item8 = menu.add(Menu.NONE, Menu_Item_NFe, Menu.NONE, "NFe por e-mail");
		    item8.setOnMenuItemClickListener(this);
		    MenuItem item9 = menu.add(Menu.NONE, Menu_Item_SMS_EMAIL, Menu.NONE, "SMS ou E-mail Alerta Chegada");
		    item9.setOnMenuItemClickListener(this);
		    
	 }     
	
	
	/**
	 * Returns false when journey tracking is in use (setting null or not "NAOUTILIZA") and the
	 * journey status is 0, after showing a dialog that can open the journey screen. Otherwise
	 * returns true. Callers stop their action on false, so this dialog is the only feedback.
	 */
	private boolean verificaJornada() {
		boolean retorno = true;
		Configuracao configuracao=DaldenexTMSDBAdapter.getInstance(
				MapaActivity.this).fetchConfiguracao();
		if((configuracao == null || configuracao.getSnVerBatidas() == null || !configuracao.getSnVerBatidas().equalsIgnoreCase("NAOUTILIZA")) 
		&& configuracao.getStatusJornada() == 0){
			final AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("Atenção");
			alert.setMessage("Jornada de Trabalho Não Iniciada! Inicie primeiro");
			alert.setButton("OK", new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int which) {
			        alert.dismiss();
					Intent it = new Intent(MapaActivity.this, JornadaActivity.class);
					MapaActivity.this.startActivity(it);
			    }
			}); 
			alert.setButton2("Cancelar", new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int which) {
			        alert.dismiss();
			    }
			});
			alert.show();
			retorno = false;
		}
		return retorno;
	}	
	
	/**
	 * Reloads the drawer list from the database with the current filter on a worker thread, while
	 * a progress dialog is shown.
	 */
	private void AtualizaListaEntregas() {
		// The scroll position is captured first, so the refreshed list reopens at the same row.
		listaIndex = mDrawerListRight.getFirstVisiblePosition();
		View v = mDrawerListRight.getChildAt(0);
		listaTop = (v == null) ? 0 : v.getTop();
		valorbusca = ((TextView) findViewById(R.id.entregas_edvalorbusca)).getText().toString();
		if(!filtrandoentregas){
			filtrandoentregas=true;
			try {
				setProgressBarIndeterminateVisibility(true);
				pd = new ProgressDialog(MapaActivity.this);
				pd.setMessage("Buscando entregas...");
				pd.show();
				// Fetch entregas in a separate thread
				new Thread(new Runnable() {
					public void run() {
						// The spinner position picks the column. 0 t32_nf, 1 t44_codigo_erp and 3
						// t16_cnpjCliente use exact match. 2 t16_fantasia, 4 t16_razSocial, 5
						// t32_cidade and 6 t32_bairro use LIKE. Any other position keeps t32_nf.
						String campo = "t32_nf";
						boolean useLike = false;
						switch (FiltrarPor_Item_Selected) {

						case 0:
							campo = "t32_nf";
							break;

						case 1:
							campo = "t44_codigo_erp";
							break;

						case 2:
							useLike = true;
							campo = "t16_fantasia";
							break;

						case 3:
							campo = "t16_cnpjCliente";
							break;

						case 4:
							useLike = true;
							campo = "t16_razSocial";
							break;

						case 5:
							useLike = true;
							campo = "t32_cidade";
							break;

						case 6:
							useLike = true;
							campo = "t32_bairro";
							break;

						default:
							break;

						}
						int filtrarPendentes=0;
						if(radio_pendentes.isChecked()){
							filtrarPendentes=1;
						}
						// This list is local. A search never changes the entregas field that the
						// map and the validators use.
						List<Entrega> entregas = DaldenexTMSDBAdapter
								.getInstance(MapaActivity.this)							
								.fetchEntregas(campo, valorbusca, useLike,filtrarPendentes);
						listadapter = EntregaAdapters
								.EntregaListSimpleAdapter(MapaActivity.this, entregas);
						// View work goes back to the main thread. The busy flag is cleared only
						// there, so a new search can start once this one has been shown.
						handler.post(new Runnable() {
							public void run() {
								mDrawerListRight.setAdapter(listadapter);
								filtrandoentregas = false;
								pd.dismiss();
								setProgressBarIndeterminateVisibility(false);
								mDrawerListRight.setSelectionFromTop(listaIndex,
										listaTop);
							}
						});
					}
				}).start();

			} catch (Exception e) {
				// Covers failures while starting the search. The flag is reset so that later
				// refreshes are not blocked, and the progress dialog is dismissed if it exists.
				e.printStackTrace();
				try {
					if (pd != null) {
						pd.dismiss();
					}
				} catch (Exception e1) {
				}
				setProgressBarIndeterminateVisibility(false);
				filtrandoentregas=false;
			}
		}
	
	}

	/**
	 * Handles a context-menu pick. It resolves the row's delivery from the menu info, makes it the
	 * sole selection, then dispatches on the item id. Event items set selEvento/tipoEvento and go
	 * through registraEvento with an empty observation. Screen launches carry the filter and
	 * scroll extras, so the list state can be restored later.
	 */
	public boolean onMenuItemClick(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		Entrega entregaSelected = (Entrega) mDrawerListRight.getAdapter()
				.getItem(info.position);
		entregasIDClicadoNoMapa = new ArrayList<Integer>();
		entregasIDClicadoNoMapa.add(entregaSelected.getEntrega_id());
		clientesIDClicadoNoMapa=new ArrayList<String>();
		clientesIDClicadoNoMapa.add(entregaSelected.getCodigoCliente());

		switch (item.getItemId()) {
		// Case labels are the Menu_Item_* values.
		case 0:// visualizar entrega
			Intent it = new Intent(this, EntregaTabActivity.class);
			it.putExtra("t32_id", "" + entregaSelected.getEntrega_id());
			it.putExtra("filtro",edbusca.getText().toString());
			it.putExtra("tipofiltro",FiltrarPor_Item_Selected);
			it.putExtra("tipo_filtro",tipo_filtro);
			
			if(radio_pendentes.isChecked()){
				it.putExtra("FiltroTodos_Item_Selected",1);}
			else{
				it.putExtra("FiltroTodos_Item_Selected",0);
			}
			
			
			// First visible row and its top offset, measured as in AtualizaListaEntregas, so the
			// list can reopen where it was.
			int index = mDrawerListRight.getFirstVisiblePosition();
			View v = mDrawerListRight.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			
			it.putExtra("index",index);
			it.putExtra("top",top);
			startActivity(it);
			break;

		case 1: //navegar
			chamarNavegadorExterno();
			break;

		case 2: //ver no mapa
			// Closes the deliveries drawer and zooms to the delivery at level 16.
			mDrawerLayout.closeDrawer(llDrawerListRight); // Fechando o drawer right
			
			CameraPosition position;

			position = new CameraPosition.Builder().target(
					new LatLng(entregaSelected.getLatitude(), entregaSelected
							.getLongitude())).zoom(16).build();

			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
			break;

		case 3: //entrega iniciada
			// Menu id 3 ("Entrega Iniciada") maps to the start-delivery event code 6.
			selEvento=OPCAO_MARKER_INICIO_ENTREGA;
			tipoEvento=TIPO_EVENTO_MARKER;
			registraEvento("");
			
			break;

		case 4: //entrega realizada
			selEvento=OPCAO_MARKER_ENTREGA_REALIZADA;
			tipoEvento=TIPO_EVENTO_MARKER;
			registraEvento("");
			break;

		case 5: //Adiar Entrega
			selEvento=OPCAO_MARKER_NAO_PUDE_REALIZAR_ENTREGA;
			tipoEvento=TIPO_EVENTO_MARKER;
			registraEvento("");
			break;

		case 6://Cliente devolveu
			selEvento=OPCAO_MARKER_CLIENTE_DEVOLVEU;
			tipoEvento=TIPO_EVENTO_MARKER;
			registraEvento("");
			break;
			
		case 7: //Volumes a entregar
			Intent intent = new Intent(this,ResumoVolumesActivity.class);
			intent.putExtra("t32_id", "" + entregaSelected.getEntrega_id());
			intent.putExtra("filtro",edbusca.getText().toString());
			intent.putExtra("tipofiltro",FiltrarPor_Item_Selected);
			intent.putExtra("tipo_filtro",tipo_filtro);
			
			if(radio_pendentes.isChecked()){
				intent.putExtra("FiltroTodos_Item_Selected",1);}
			else{
				intent.putExtra("FiltroTodos_Item_Selected",0);
			}
			
			
			int index1 = mDrawerListRight.getFirstVisiblePosition();
			View v1 = mDrawerListRight.getChildAt(0);
			int top1 = (v1 == null) ? 0 : v1.getTop();
			
			intent.putExtra("index",index1);
			intent.putExtra("top",top1);
			startActivity(intent);
			
			break;

		case 8: // enviar NFe por email
			enviarNotaFiscal();
			break;

		case 9: //Alerta Chegada SMS ou EMAIL
			notificacaoFactory(entregaSelected);
			break;

		// Menu id 10 ("Cheguei Neste Cliente") maps to the arrival code 2.
		case 10://Cheguei neste cliente
			selEvento=OPCAO_MARKER_CHEGADA_CLIENTE;
			tipoEvento=TIPO_EVENTO_MARKER;
			registraEvento("");
			break;

		default:
			break;
		}

		// Returns true for every item, so no other handler sees the pick.
		return true;
	}
	
	
	
	/**
	 * Asks the user to confirm sending the invoice by e-mail, then queues an event for the first
	 * selected delivery. The event carries code 13 and puts the delivery id in the ninth field,
	 * with the eighth field empty. The GPS check uses whatever selEvento holds at that moment.
	 */
	public void enviarNotaFiscal() {
		final String[] items = getResources().getStringArray(R.array.opcoes_marker);
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Atenção");
		alert.setMessage("Confirma " + items[OPCAO_MARKER_NFE] + " ?");
		alert.setButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Entrega entrega = DaldenexTMSDBAdapter
						.getInstance(MapaActivity.this).getEntrega(
								entregasIDClicadoNoMapa.get(0));
				if(!validarSinalGps(entrega)){
					CommonUtilities.ShowAlert("Localização Indisponível! Se mova com CÉU ABERTO e tente novamente!",getApplicationContext());
				}else{
					Configuracao config=DaldenexTMSDBAdapter.getInstance(getApplicationContext()).fetchConfiguracao();
					String latitude=String.valueOf(config.getLatitude_atual());
					String longitude=String.valueOf(config.getLongitude_atual());
					String evento = items[OPCAO_MARKER_NFE]
							+ "@@13@@@@" + latitude + "@@" + longitude
							+ "@@" + CommonUtilities.agora() + "@@"
							+ String.valueOf(DaldenexTMSDBAdapter.getInstance(MapaActivity.this).fetchRomaneio().getId()) 
							+ "@@@@" + entrega.getEntrega_id();
					DaldenexTMSDBAdapter.getInstance(MapaActivity.this).insertFila(
							"insertEvent", evento);
				}
			}
		});
		alert.setButton2("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alert.dismiss();
			}
		});
		alert.show();
	}
	
	
	/**
	 * Drops the map reference and hides the banner, so the next setUpMapIfNeeded fetches the map
	 * and redraws everything.
	 */
	public void clearMap(){
		tvAviso.setVisibility(View.GONE);
		mMap=null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_action_bar_mapa, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content
		// view
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		// Hides the deliveries action while the left menu is open. If both drawers are open, the
		// right one is closed.
		menu.findItem(R.id.action_menu_entregas).setVisible(!drawerOpen);
		if (drawerOpen && mDrawerLayout.isDrawerOpen(llDrawerListRight)) {
			mDrawerLayout.closeDrawer(llDrawerListRight);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The drawer toggle handles the home-icon press before anything else.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		int id = item.getItemId();
		switch (id) {
		// Toggles the deliveries drawer, closing the left menu first so that only one drawer is
		// open.
		case R.id.action_menu_entregas:
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			}
			if (mDrawerLayout.isDrawerOpen(llDrawerListRight)) {
				mDrawerLayout.closeDrawer(llDrawerListRight);
			} else {
				mDrawerLayout.openDrawer(llDrawerListRight);
			}
			return true;
		}
		// Handle your other action bar items...
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Trata a selecao de um item do menu lateral
	 */
	private void selectItem(int position) {
		// Left menu positions: 0 settings/sync (result Sincronismo), 1 romaneios, 2 new client, 3
		// switch user (result Login), 4 register map event, 5 next delivery, 6 journey, 7 cash
		// entries, 8 messages. Most positions require a registered device, meaning a config id
		// other than 0.
		if (position == 0) {
			Intent it = new Intent(this, ConfiguracaoActivity.class);
			startActivityForResult(it, Sincronismo);
		} else if (position == 1) { // Menu Romaneios
			Configuracao config = DaldenexTMSDBAdapter.getInstance(
					getBaseContext()).fetchConfiguracao();
			if (config.getId() == 0) {
				CommonUtilities.ShowAlert(
						"Aparelho não registrado. Realize um sincronismo!",
						this);
			} else {
				Intent it = new Intent(this, ConsultaRomaneio.class);
				startActivity(it);
			}
		} else if (position == 2) {// Menu Novo Cliente
			Intent it = new Intent(this, ClientesActivity.class);
			startActivity(it);
		} else if (position == 3) { // Menu Trocar Usuario
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivityForResult(it, Login);
		} else if (position == 4) { // Registrar Evento
			Configuracao config = DaldenexTMSDBAdapter.getInstance(
					getBaseContext()).fetchConfiguracao();
			if (config.getId() == 0) {
				CommonUtilities.ShowAlert(
						"Aparelho não registrado. Realize um sincronismo!",
						this);
			} else {
				// The event list opens only after the journey check. On failure the method returns
				// before the drawer item is highlighted and closed.
				if (verificaJornada()) {
					showDialog(DIALOG_LIST_EVENTOS);
				} else {
					return;
				}
			}
		}else if(position==5){
    		Configuracao config=DaldenexTMSDBAdapter.getInstance(
    				getBaseContext()).fetchConfiguracao();
    		if(config.getId()==0){
    			CommonUtilities.ShowAlert(
        				"Aparelho não registrado. Realize um sincronismo!",
        				MapaActivity.this);
    		}else{
	    		proximaEntrega();
    		}
    	} else if (position == 6) { // Menu Jornada
			Configuracao config = DaldenexTMSDBAdapter.getInstance(this)
					.fetchConfiguracao();
			// The journey item also returns early, leaving the drawer open, when the config is
			// missing, the device is unregistered or journey tracking is off.
			if (config == null) {
				return;
			}
			if (config.getId() == 0) {
				CommonUtilities
						.ShowAlert(
								"Aparelho não registrado. Realize um sincronismo!",
								this);
				return;
			}
			if(config.getSnVerBatidas() != null && config.getSnVerBatidas().equalsIgnoreCase("NAOUTILIZA")){
				CommonUtilities
				.ShowAlert("Jornada de Trabalho não habilitada!",this);
				return;
			}
			Intent it = new Intent(this, JornadaActivity.class);
			MapaActivity.this.startActivity(it);
    	}
		else if (position == 7) { //Quitar lancamentos de caixa
			Configuracao config = DaldenexTMSDBAdapter.getInstance(getBaseContext())
					.fetchConfiguracao();
			if (config.getId() == 0) {
				CommonUtilities
						.ShowAlert(
								"Aparelho não registrado. Realize um sincronismo!",
								this);
			} else {
				Intent it = new Intent(this, RegistrosCaixaActivity.class);
				MapaActivity.this.startActivity(it);
			}
		} else if (position == 8) { //Mensagens
			Configuracao config = DaldenexTMSDBAdapter.getInstance(getBaseContext())
					.fetchConfiguracao();
			if (config.getId() == 0) {
				CommonUtilities
						.ShowAlert(
								"Aparelho não registrado. Realize um sincronismo!",
								this);
			} else {
				Intent it = new Intent(this, MensagensActivity.class);
				MapaActivity.this.startActivity(it);
			}
		}
		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stored so the drawer-close callback can restore this title.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Forwards left-menu row clicks to selectItem.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the three managed dialogs. Each is created once per id and then reused by
		// showDialog, so the listeners read the selection and event fields at click time.
		Dialog Retorno = null;
		AlertDialog.Builder builderOpcoesMarcadores = null;
		switch (id) {
		// Chamado para selecionar uma acao para o marcador
		case DIALOG_LIST_MARKER:
			final String[] items = getResources().getStringArray(R.array.opcoes_marker);
			// Copies the marker option labels but leaves out the partial-return option, and the
			// picked list position is used directly as the OPCAO_MARKER code.
			final String[] listOpcoes=new String[items.length-1];
			for(int i=0;i<items.length;i++){
				if(i!=OPCAO_MARKER_CLIENTE_DEVOLVEU_PARCIAL){
					listOpcoes[i]=items[i];
				}
				
			}
			builderOpcoesMarcadores = new  AlertDialog.Builder(this)
				.setTitle("Opções da Entrega")
				.setItems(listOpcoes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				        selEvento = which;
				        tipoEvento = TIPO_EVENTO_MARKER;
				 	       // Consult opens the chooser when several deliveries share the spot.
				 	       // Otherwise it opens that delivery, or the romaneio screen when the id
				 	       // is 0.
				 	       if (selEvento == OPCAO_MARKER_CONSULTAR) { 
							   if (entregasIDClicadoNoMapa.size() > 1) {
								  mostraMenuEntregasNesteLocal();
							   }else {
								   chamaDetalhesEntrega(entregasIDClicadoNoMapa.get(0).intValue());
							   }
			               }else if (selEvento == OPCAO_MARKER_NAVEGAR) {
							    chamarNavegadorExterno();
			               } else if (selEvento == OPCAO_MARKER_CHEGADA_CLIENTE) {
			            	    // Event options go through registraEvento with an empty
			            	    // observation.
			            	    registraEvento("");
			               } else if (selEvento == OPCAO_MARKER_INICIO_ENTREGA) {
			            	    registraEvento("");
			               } else if (selEvento == OPCAO_MARKER_ENTREGA_REALIZADA) {
			            	    registraEvento("");
			               } else if (selEvento == OPCAO_MARKER_NAO_PUDE_REALIZAR_ENTREGA) {
			            	    registraEvento("");
			               } else if (selEvento == OPCAO_MARKER_CLIENTE_DEVOLVEU) {
			            	   registraEvento("");
			               } else if (selEvento == OPCAO_MARKER_CLIENTE_DEVOLVEU_PARCIAL) {
			            	   registraEvento("");
			               }else if (selEvento == OPCAO_MARKER_VOLUMES) {
							   chamaResumoVolumesEntrega(entregasIDClicadoNoMapa.get(0).intValue());
			               } else if (selEvento == OPCAO_MARKER_NFE) {
				               enviarNotaFiscal();
			               } else if (selEvento == OPCAO_MARKER_SMS) {
				               notificacaoFactory(DaldenexTMSDBAdapter.getInstance(
									MapaActivity.this).getEntrega(entregasIDClicadoNoMapa.get(0).intValue()));
			               }
						} 
					   });
			             Retorno =builderOpcoesMarcadores.create();
			             break;
		case DIALOG_TEXT_ENTRY:
			LayoutInflater factory = LayoutInflater.from(this);
			// The KM/observation prompt. Its text becomes the observation passed to
			// registraEvento. A failure there shows a toast and clears the pending event.
			final View textEntryView = factory.inflate(R.layout.alert_dialog_km_veiculo,null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(R.drawable.km)
					.setTitle(MapaActivity.getInstance(getApplicationContext()).getMensagemTextEntry())
					.setView(textEntryView)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							String obs=((EditText) textEntryView.findViewById(R.id.km_edit)).getText().toString();
                            try{
							    registraEvento(obs);
							}catch(Exception e){
								 Toast.makeText(
										 MapaActivity.this,
									"Evento não registrado!",
								     Toast.LENGTH_LONG).show();
								 selEvento=-1;
								 tipoEvento=-1;
							}
						}
					}).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							
							selEvento = -1;
							tipoEvento = -1;
						}
					});
			Retorno = builder.create();
			break;
		case DIALOG_LIST_EVENTOS:
			Retorno = new AlertDialog.Builder(this)
			.setTitle("Registrar Evento")
			.setItems(R.array.eventos_mapa, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
 					selEvento = which;
					// o terceiro item da lista corresponde ao evento de local atual
					if(selEvento==2){
						selEvento=EVENTO_MAPA_LOCAL_ATUAL;
					}
					tipoEvento = TIPO_EVENTO_MAPA;
					if (selEvento == EVENTO_MAPA_ABASTECIMENTO
							|| selEvento == EVENTO_MAPA_INICIO_ROMANEIO) {
						MapaActivity.getInstance(getApplicationContext()).setMensagemTextEntry("Informe o KM do veículo");
						
					}else{
						MapaActivity.getInstance(getApplicationContext()).setMensagemTextEntry("Observação");
					}
					// The prompt is built anew, so its title and text follow the chosen event.
					removeDialog(DIALOG_TEXT_ENTRY);
					showDialog(DIALOG_TEXT_ENTRY);
		         }
		     }).create();
			break;
		}

		return Retorno;
	}

	
	
	/**
	 * Lets the driver pick a navigation app for the first selected delivery. Position 1 builds a
	 * Waze link, and any other position a Google Maps navigation link. Example: lat -23.5 and lon
	 * -46.6 give google.navigation:q=-23.5,-46.6. If no app can open the link, the matching store
	 * page opens instead.
	 */
	private void chamarNavegadorExterno() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Escolha um navegador").setItems(
				R.array.navegadores, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Entrega e = DaldenexTMSDBAdapter.getInstance(
								MapaActivity.this).getEntrega(
								entregasIDClicadoNoMapa.get(0));

						String url = "google.navigation:q=" + e.getLatitude()
								+ "," + e.getLongitude();

						if (which == 1) {
							url = "waze://?ll=" + e.getLatitude() + ","
									+ e.getLongitude() + "&navigate=yes";
						}
						try {
							Intent i = new Intent("android.intent.action.VIEW",
									android.net.Uri.parse(url));
							startActivity(i);

						} catch (Exception ex) {
							// startActivity throws when no app handles the URI, which lands here.
							String urlLoja = "https://play.google.com/store/apps/details?id=com.google.android.apps.maps";
							if (which == 1) {
								urlLoja = "https://play.google.com/store/apps/details?id=com.waze";
							}
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(urlLoja)));
						}
					}
				});
		builder.create();
		builder.show();

	}

	/**
	 * With the setting "N", any position passes. Otherwise the setting is parsed as a tolerance in
	 * metres, and for arrival, start, done and return events every selected delivery found in
	 * entregas must lie within it. Example: tolerance "150" and a delivery 180 m away returns
	 * false. Other events are not checked, and a setting that is neither "N" nor an integer makes
	 * Integer.valueOf throw.
	 */
	private boolean validalocalEntregasParaRegistrarEvento(double latitudeAtual,double longitudeAtual){
		boolean retorno=true;
		Configuracao config=DaldenexTMSDBAdapter.getInstance(
				this).fetchConfiguracao();
		if (!config.getSn_trava_indic_entrega_local_cliente_mc().equalsIgnoreCase("N")) {
			int metrosTolerancia= Integer.valueOf(config.getSn_trava_indic_entrega_local_cliente_mc());
			if(selEvento==OPCAO_MARKER_CHEGADA_CLIENTE ||
				selEvento==OPCAO_MARKER_INICIO_ENTREGA ||
				selEvento==OPCAO_MARKER_ENTREGA_REALIZADA || 
				selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU || 
				selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU_PARCIAL){

				for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
					for (int n = 0; n < entregas
							.size(); n++) {
						if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
								.get(i).intValue()) {
							// distanceTo returns the approximate distance in metres. The provider
							// name passed to Location is only a label.
							Location loc_atual = new Location("locationA");
							loc_atual.setLatitude(latitudeAtual);
							loc_atual.setLongitude(longitudeAtual);
		
							Location loc_entrega = new Location("locationA");
							loc_entrega.setLatitude(entregas.get(n)
							.getLatitude());
							loc_entrega.setLongitude(entregas.get(n).getLongitude());
							double distance = loc_atual.distanceTo(loc_entrega);
		
							if (distance > metrosTolerancia) {
								return false;
							}
		
						}
					}
				}
			}	
		}
		return retorno;
	}
	
	/**
	 * Finishing or returning a delivery needs it started first. Each selected delivery found in
	 * entregas must have status "6", the value of OPCAO_MARKER_INICIO_ENTREGA. Ids missing from
	 * entregas are not checked.
	 */
	private boolean validaStatusEntregasIniciadaParaRegistrarEvento(){
		
			if(selEvento==OPCAO_MARKER_ENTREGA_REALIZADA || 
				selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU || 
				selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU_PARCIAL){
				
				for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
					for (int n = 0; n < entregas
							.size(); n++) {
						if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
								.get(i).intValue()) {
							if(!entregas.get(n).getStatus().equalsIgnoreCase(String.valueOf(OPCAO_MARKER_INICIO_ENTREGA))){
									return false;
							}	
							
						}
					}
				}
			}
		
		return true;
	}
/**
 * Starting a delivery needs a prior arrival. Each selected delivery found in entregas must have
 * status "2", the value of OPCAO_MARKER_CHEGADA_CLIENTE.
 */
private boolean validaStatusEntregasChegueiParaRegistrarEvento(){
		
			if(selEvento==OPCAO_MARKER_INICIO_ENTREGA){
				
				for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
					for (int n = 0; n < entregas
							.size(); n++) {
						if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
								.get(i).intValue()) {
							
							if(!entregas.get(n).getStatus().equalsIgnoreCase(String.valueOf(OPCAO_MARKER_CHEGADA_CLIENTE))){
									return false;
							}	
							
						}
					}
				}
			}
		
		return true;
	}
	/**
	 * Blocks every listed event for a delivery already at status "7", which setUpMap marks as a
	 * completed delivery.
	 */
	private boolean validaStatusEntregasRealizadaParaRegistrarEvento(){
		
		if(selEvento==OPCAO_MARKER_CHEGADA_CLIENTE ||
				selEvento==OPCAO_MARKER_INICIO_ENTREGA ||
				selEvento==OPCAO_MARKER_NAO_PUDE_REALIZAR_ENTREGA || 
				selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU ||
				selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU_PARCIAL ||
				selEvento==OPCAO_MARKER_ENTREGA_REALIZADA){
			
				for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
					for (int n = 0; n < entregas
							.size(); n++) {
						if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
								.get(i).intValue()) {
							if(entregas.get(n).getStatus().equalsIgnoreCase(String.valueOf(OPCAO_MARKER_ENTREGA_REALIZADA))){
								return false;
							}	
							
						}
					}
				}
			}
		
		return true;
	}
	/**
	 * Rejects an event when the delivery already has the status that event writes. Each pair
	 * matches doRegistraEventoEntregas: arrival "2", start "6", cannot deliver "10", full return
	 * "8", partial return "D", done "7".
	 */
	private boolean validaStatusEntregasMesmoStatusParaRegistrarEvento(){
		
		if(selEvento==OPCAO_MARKER_CHEGADA_CLIENTE){
			
				for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
					for (int n = 0; n < entregas
							.size(); n++) {
						if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
								.get(i).intValue()) {
							if(entregas.get(n).getStatus().equalsIgnoreCase(String.valueOf(OPCAO_MARKER_CHEGADA_CLIENTE))){
								return false;
							}	
							
						}
					}
				}
			}
	
		
		if(selEvento==OPCAO_MARKER_INICIO_ENTREGA){
		
			for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
				for (int n = 0; n < entregas
						.size(); n++) {
					if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
							.get(i).intValue()) {
						if(entregas.get(n).getStatus().equalsIgnoreCase(String.valueOf(OPCAO_MARKER_INICIO_ENTREGA))){
							return false;
						}	
						
					}
				}
			}
		}
		if(selEvento==OPCAO_MARKER_NAO_PUDE_REALIZAR_ENTREGA){
			
			for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
				for (int n = 0; n < entregas
						.size(); n++) {
					if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
							.get(i).intValue()) {
						if(entregas.get(n).getStatus().equalsIgnoreCase("10")){
							return false;
						}	
						
					}
				}
			}
		}	
		if(selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU)
			{
			
			for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
				for (int n = 0; n < entregas
						.size(); n++) {
					if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
							.get(i).intValue()) {
						if(entregas.get(n).getStatus().equalsIgnoreCase("8")){
							return false;
						}	
					}
				}
			}
		}
		if(selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU_PARCIAL){
		
			for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
				for (int n = 0; n < entregas
						.size(); n++) {
					if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
							.get(i).intValue()) {
						if(entregas.get(n).getStatus().equalsIgnoreCase("D")){
							return false;
						}	
						
					}
				}
			}
		}
		if(selEvento==OPCAO_MARKER_ENTREGA_REALIZADA){
			
			for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
				for (int n = 0; n < entregas
						.size(); n++) {
					if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
							.get(i).intValue()) {
						if(entregas.get(n).getStatus().equalsIgnoreCase("7")){
							return false;
						}	
						
					}
				}
			}
		}


	
	return true;
}
	
	/**
	 * Arrival is refused once the delivery is already started, meaning status "6".
	 */
	private boolean validaStatusEntregasEmAndamentoParaRegistrarEvento(){
		
		if(selEvento==OPCAO_MARKER_CHEGADA_CLIENTE){
						
					for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
						for (int n = 0; n < entregas
								.size(); n++) {
							if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa
									.get(i).intValue()) {
								if(entregas.get(n).getStatus().equalsIgnoreCase(String.valueOf(OPCAO_MARKER_INICIO_ENTREGA))){
									return false;
								}	
									
							}
						}
					}
		}
		return true;
	}
		
	/**
	 * Arrival is refused while any delivery of another client is started ("6") or arrived ("2").
	 * Deliveries of the selected clients are ignored, so several notes of one client can hold
	 * those states together.
	 */
	private boolean validaNaoExisteOutraEntregaEmAndamentoParaRegistrarEvento(){
		
		if(selEvento==OPCAO_MARKER_CHEGADA_CLIENTE){
			
		    for (int i = 0; i < clientesIDClicadoNoMapa.size(); i++) {
					for (int n = 0; n < entregas
							.size(); n++) {
						if(!entregas.get(n).getCodigoCliente().equalsIgnoreCase(clientesIDClicadoNoMapa.get(i))){
							if(entregas.get(n).getStatus().equalsIgnoreCase(String.valueOf(OPCAO_MARKER_INICIO_ENTREGA))){
								return false;
							}	
							if(entregas.get(n).getStatus().equalsIgnoreCase(String.valueOf(OPCAO_MARKER_CHEGADA_CLIENTE))){
								return false;
							}	
						}
					}
			}
		}
		
		return true;
	}
		
	/**
	 * Returns false when any selected delivery has status "8" or "D". "8" is the value of
	 * OPCAO_MARKER_NAO_PUDE_REALIZAR_ENTREGA and also the status a full return writes. Returned
	 * deliveries take no further events.
	 */
	private boolean validarEntregaDevolvidaRegistrarEvento() {
		/* Valida se a entrega selecionada ja esta devolvida*/
		boolean validacao = true;
		for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
			for (Entrega entrega : entregas) {
				if (entrega.getEntrega_id() == entregasIDClicadoNoMapa.get(i)
						.intValue()) {
					if (entrega.getStatus().equalsIgnoreCase(String.valueOf(OPCAO_MARKER_NAO_PUDE_REALIZAR_ENTREGA))
							|| entrega.getStatus().equalsIgnoreCase("D")) {
						validacao = false;
						break;
					}
				}
			}
			if (validacao == false) {
				break;
			}
		}
		return validacao;
	}	
		
	/**
	 * Keeps the deliveries whose status may change to the requested one. A delivery already at
	 * that status is skipped. For an arrival request ("2"), status "4" or "10" is accepted.
	 * Otherwise "7", "8", "D" and "10" are skipped, and anything else is kept. Example: a request
	 * for "6" over statuses "2", "10" and "6" keeps only the first.
	 */
	private List<Entrega> validarEventosEntregas(List<Entrega>listaEntregas,String statusSolicitado) {
		/*Valida os status das entregas para realizar a alteração de status*/
		List<Entrega> retorno = new ArrayList<Entrega>();
		for(Entrega entrega : listaEntregas) {
			String statusAtualEntrega = entrega.getStatus();
			if (statusAtualEntrega.equalsIgnoreCase(statusSolicitado)) {
				continue;
			} else if (statusSolicitado.equals(String.valueOf(OPCAO_MARKER_CHEGADA_CLIENTE)) && (statusAtualEntrega.equals("4") || statusAtualEntrega.equals("10"))) {
				/*Verifica se a solicitacao é para dar check na chegada do cliente, 
				* se a entrega estava com status de incompleta(4) ou adiada(10), aceita a mudanca*/
				retorno.add(entrega);
			}else if(statusAtualEntrega.equals("7") ||
					statusAtualEntrega.equals("8") || 
					statusAtualEntrega.equals("D") ||
					statusAtualEntrega.equals("10")){
				/*Entregas realizadas, devolvidas ou adiadas nao mudam de status*/
					continue;
			} else {
				retorno.add(entrega);
			}

		}
		return retorno;
	}

	/**
	 * Decides whether the stored position can be used. For start and done events it fails only
	 * when the delivery's average time is below the current time in minutes and the location is
	 * flagged outdated. For every other event, the outdated flag alone fails it. Example: average
	 * 600, now 540, outdated location → passes.
	 */
	private Boolean validarSinalGps(Entrega entrega) {
		Boolean retorno = true;
		Configuracao configuracao=DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao();
		if (selEvento == OPCAO_MARKER_INICIO_ENTREGA
				|| selEvento == OPCAO_MARKER_ENTREGA_REALIZADA) {//Verifica se o evento eh inicio de entrega ou entrega realizada

			if ((entrega.getTempoMedioEntrega() < configuracao.getHora_atual_Minutos())
					&& (configuracao.isLocalAtualDesatualizado() == true)) {
				/*Para estes eventos a localizacao so eh exigida quando o tempo medio de entrega
				* eh menor que a hora atual em minutos*/
				retorno = false;
			}
		} else {
			if (configuracao.isLocalAtualDesatualizado() == true) {
				retorno = false;
			}
		}
		return retorno;
	}
	
	/**
	 * Queues a map-level event for romaneio start, fuel or current location; any other code goes
	 * down the delivery path. The fields are label, code, observation, latitude, longitude, time,
	 * romaneio id, the observation again, and 0 in the ninth field, where delivery events put the
	 * delivery id.
	 */
	private void doRegistraEventoMapa(String observacao) {
		if (selEvento == EVENTO_MAPA_INICIO_ROMANEIO || selEvento == EVENTO_MAPA_ABASTECIMENTO || selEvento == EVENTO_MAPA_LOCAL_ATUAL) {
			//Verificando se o local atual esta desatualizado
			Configuracao configuracao = DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao();
			if (configuracao.isLocalAtualDesatualizado()) {
				CommonUtilities.ShowAlert("Localização Indisponível! Se mova com CÉU ABERTO e tente novamente!", this);
			} else {
				String latitude = String.valueOf(configuracao.getLatitude_atual());
				String longitude = String.valueOf(configuracao.getLongitude_atual());
				String[] items = getResources().getStringArray(R.array.eventos_mapa);
				int idxItems = selEvento;
				// Code 11 is looked up at label position 2, where the event list dialog shows it.
				if(selEvento==EVENTO_MAPA_LOCAL_ATUAL){
					idxItems=OPCAO_MARKER_CHEGADA_CLIENTE;
				}
				Romaneio romaneio = DaldenexTMSDBAdapter.getInstance(this).fetchRomaneio();
				// Starting the romaneio needs a started journey and a romaneio still at "Ativo".
				if(selEvento==EVENTO_MAPA_INICIO_ROMANEIO){
					if (!verificaJornada()) {
						CommonUtilities.ShowAlert("Inicie a jornanada do motorista.", this);
						return;
					}
					if (!romaneio.getStatus().equalsIgnoreCase( "Ativo")) {
						CommonUtilities.ShowAlert("Não é possivel inciar o romaneio. No status atual: "+romaneio.getStatus(), this);
						return;
					}
				}
				DaldenexTMSDBAdapter.getInstance(this).insertFila(
						"insertEvent",
						items[idxItems] + "@@" + String.valueOf(selEvento) + "@@" + observacao
								+ "@@" + latitude + "@@" + longitude + "@@" + CommonUtilities.agora() + "@@"
								+ String.valueOf(DaldenexTMSDBAdapter
										.getInstance(this).fetchRomaneio()
										.getId())+"@@" + observacao+"@@0");
				// After the start event is queued, the romaneio becomes "Em Curso", which
				// registraEvento requires for other events, and the banner is updated.
				if(selEvento==EVENTO_MAPA_INICIO_ROMANEIO){
					DaldenexTMSDBAdapter.getInstance(this).updateSituacaoRomaneio( "Em Curso");
					romaneioAviso();
				}
			}
		}else{
			doRegistraEventoEntregas(observacao);
		}

	}
	
	/**
	 * Entry point for every event choice. After the journey check, it rejects finishing or
	 * returning an unstarted delivery. It continues only for the romaneio-start map event or when
	 * the romaneio is "Em Curso", and a stored latitude of 0 counts as no location. Cannot-deliver
	 * and return events go to reason selection, with a return first asking total or partial. All
	 * other events ask for confirmation, then run the map or delivery path according to
	 * tipoEvento.
	 */
	private void registraEvento(String observacao) {
		if (verificaJornada()) {
			if(!validaStatusEntregasIniciadaParaRegistrarEvento()){
				CommonUtilities.ShowAlert("Marque início da entrega primeiro!", this);
			}
			else if (tipoEvento == TIPO_EVENTO_MAPA && selEvento == EVENTO_MAPA_INICIO_ROMANEIO|| DaldenexTMSDBAdapter.getInstance(this).fetchRomaneio().getStatus().equalsIgnoreCase("Em Curso")){
				if (DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getLatitude_atual() == 0) {
					selEvento = -1;
					tipoEvento = -1;
					CommonUtilities.ShowAlert("Localização Indisponível! Se mova com CÉU ABERTO e tente novamente!", this);
				}else {
					String[] items=getResources().getStringArray(R.array.opcoes_marker);
					int idxItems = selEvento;
					if (tipoEvento == TIPO_EVENTO_MAPA) {
						items = getResources().getStringArray(R.array.eventos_mapa);
						if(selEvento==EVENTO_MAPA_LOCAL_ATUAL){
							idxItems=OPCAO_MARKER_CHEGADA_CLIENTE;
						}
					}
					if (tipoEvento==TIPO_EVENTO_MARKER && (selEvento==OPCAO_MARKER_NAO_PUDE_REALIZAR_ENTREGA || selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU)){
						if(selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU){
								CharSequence[] listTiposDevolucao= {"1-Devolucao Total","2-Devolucao Parcial"};
								final Dialog dialog = new AlertDialog.Builder(this)
								.setTitle("Tipo de Devolucao")
								.setItems(listTiposDevolucao,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,  int which) {
										dialog.dismiss();
										// Choice 1 switches to the partial-return code before the
										// reasons are fetched, so the list shows that code's
										// reasons.
										if(which==1){
											selEvento = OPCAO_MARKER_CLIENTE_DEVOLVEU_PARCIAL;
										}
										solicitarMotivo(observacao);
									}
								})
								.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
									}
								})
								.setIcon(R.drawable.logo32)
							    .create();
							dialog.show();
						}else{
							solicitarMotivo(observacao);
						}
					}else {
					final AlertDialog alert = new AlertDialog.Builder(this).create();
					alert.setTitle("Atenção");
					alert.setMessage("Confirma "+items[idxItems]+" ?");
					alert.setButton("Sim", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									if (tipoEvento == TIPO_EVENTO_MAPA) {
										doRegistraEventoMapa(observacao);
									} else{
										doRegistraEventoEntregas(observacao);
									}
								}
							});
					alert.setButton2("Não", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							alert.dismiss();
						}
					});
					alert.show();
				}
			} 
		}	
			else {
				selEvento = -1;
				tipoEvento = -1;
				CommonUtilities.ShowAlert("Romaneio ainda não iniciado!", this);
			}
		}
	}
	/**
	 * Offers the reasons stored for the current selEvento as "id-description" and passes the id to
	 * doRegistraEventoEntregas. The id is the text before the first '-'; example: "3-Fechado"
	 * gives "3".
	 */
	public void solicitarMotivo(final String obs) {
		final List<MotivoDevolucaoReentrega> motivos = DaldenexTMSDBAdapter.getInstance(MapaActivity.this).fetchMotivoDevolucaoReentrega(selEvento);
		final CharSequence[] listaMotivos = new CharSequence[motivos.size()];
		for (int i = 0; i <  motivos.size(); i++) {
			listaMotivos[i] = motivos.get(i).getId() + "-" +  motivos.get(i).getDescricao();
        }		
		final Dialog dialog = new AlertDialog.Builder(this)
		.setTitle("Motivo")
		.setItems(listaMotivos,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,  int which) {
				dialog.dismiss();
				String s = String.valueOf(listaMotivos[which]);
				doRegistraEventoEntregas(obs, s.substring(0,s.indexOf("-")));
			}
		})
		.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
			}
		}).create();
		dialog.show();
	}	
	/**
	 * Delivery path without a reason id, so no reason field is appended.
	 */
	private void doRegistraEventoEntregas(String observacao) {
		this.doRegistraEventoEntregas(observacao, null);
	}
	
	/**
	 * Runs the checks in a fixed order and stops at the first failure with its own message:
	 * returned, same status, not started, not arrived, already done, already arrived, another
	 * client in progress, then distance. When all pass, each selected delivery either expands to
	 * its client's open deliveries or stays single and gets a GPS check. For each resulting
	 * delivery an event string is built and its local status updated.
	 */
	private void doRegistraEventoEntregas(String observacao, String motivo_id) {
		if (verificaJornada()) {	
			if (!validarEntregaDevolvidaRegistrarEvento()) {
			CommonUtilities.ShowAlert(
					"Esta entrega está devolvida, não é possivel registrar um novo evento!",
					this);
			}else if (!validaStatusEntregasMesmoStatusParaRegistrarEvento()) {
				CommonUtilities.ShowAlert("Entrega já está com este status!",this);
			} else if (!validaStatusEntregasIniciadaParaRegistrarEvento()) {
				CommonUtilities.ShowAlert("Marque início da entrega primeiro!",this);
				// o usuario quer finalizar ou devolver a entrega e ela
				// nao foi iniciada(play).
			} else if (!validaStatusEntregasChegueiParaRegistrarEvento()) {
				CommonUtilities.ShowAlert("Indique que chegou na entrega primeiro!",this);
			} else if (!validaStatusEntregasRealizadaParaRegistrarEvento()) {
				CommonUtilities.ShowAlert("Entrega já indicada como realizada! Impossível alterar seu status!",this);
			} else if (!validaStatusEntregasEmAndamentoParaRegistrarEvento()) {
				CommonUtilities.ShowAlert("Você já indicou que chegou neste cliente!",this);
			}		
			else if (!validaNaoExisteOutraEntregaEmAndamentoParaRegistrarEvento()) {
				CommonUtilities.ShowAlert("Existe Outra Entrega em Andamento! Clique em Adiar nesta Entrega!",this);
			} else {
                Configuracao configuracao = DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao();
                String latitude = String.valueOf(configuracao.getLatitude_atual());
                String longitude = String.valueOf(configuracao.getLongitude_atual());
                if (!validalocalEntregasParaRegistrarEvento(configuracao.getLatitude_atual(), configuracao.getLongitude_atual())) {
					CommonUtilities.ShowAlert("Você não está no cliente!", this);
				} else {
	                final String[] items = getResources().getStringArray(R.array.opcoes_marker);
	                boolean exibirMsg=false;
	                for(int i=0; i<entregasIDClicadoNoMapa.size(); i++){
	                	List<Entrega> entregasEvento = null;
	                	// Cannot-deliver and both return events always apply to the single
	                	// delivery. Other events cover every delivery of the same client unless
	                	// sn_evento_individual_nota_mc is "S".
	                	if (selEvento != OPCAO_MARKER_NAO_PUDE_REALIZAR_ENTREGA && selEvento != OPCAO_MARKER_CLIENTE_DEVOLVEU_PARCIAL && selEvento != OPCAO_MARKER_CLIENTE_DEVOLVEU && !(DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getSn_evento_individual_nota_mc().equalsIgnoreCase("S"))) {
		                	//Aplica o evento a todas as entregas do cliente
		                	String codigoCliente=DaldenexTMSDBAdapter.getInstance(this).getEntrega(entregasIDClicadoNoMapa.get(i).intValue()).getCodigoCliente();
		                	// The client's deliveries are fetched by client code with no pending
		                	// filter, then filtered by validarEventosEntregas. The GPS check uses
		                	// the first delivery that remains.
		                	entregasEvento = validarEventosEntregas(DaldenexTMSDBAdapter.getInstance(this).fetchEntregas("t44_codigo_erp",codigoCliente, false,0), String.valueOf(selEvento));
		                	if (!validarSinalGps(entregasEvento.get(0))) {
								CommonUtilities.ShowAlert("Localização Indisponível! Se mova com CÉU ABERTO e tente novamente!", this);
								return;
							} 
	                	} else {
	                		Entrega entrega = DaldenexTMSDBAdapter.getInstance(this).getEntrega(entregasIDClicadoNoMapa.get(i).intValue());
	                		if (!validarSinalGps(entrega)) {//Verifica se o sinal de GPS está desatualizado
								CommonUtilities.ShowAlert("Localização Indisponível! Se mova com CÉU ABERTO e tente novamente!", this);
								return;
							}
	                		entregasEvento = validarEventosEntregas(DaldenexTMSDBAdapter.getInstance(this).fetchEntregas("t32_id", String.valueOf(entrega.getEntrega_id()), false,0), String.valueOf(selEvento)); 	                		
	                	}
	                	
	                	ArrayList<String> arrayListEventos = new ArrayList<String>();
	                	for(Entrega entregaEvento: entregasEvento){
	                		try{
		                		// Fields: label, code, observation, latitude, longitude, time,
		                		// romaneio id, observation again, delivery id, and a reason id
		                		// when one is given.
		                		String evento = items[selEvento]
	        							+ "@@" + String.valueOf(selEvento) + "@@"
	        							+ observacao + "@@" + latitude + "@@"
	        							+ longitude + "@@"
	        							+ CommonUtilities.agora()
	        							+ "@@"
	        							+ String.valueOf(DaldenexTMSDBAdapter
	        									.getInstance(this).fetchRomaneio()
	        									.getId()) + "@@"
	        									
	        							+ observacao+"@@"+entregaEvento.getEntrega_id();	                	
	        									
	                			if(motivo_id != null){
	        							evento = evento+ "@@" + motivo_id;
	                			}
	        							arrayListEventos.add(evento);
	        							// The local status mirrors the event, so the map colours
	        							// and the validators see it at once: done "7", cannot
	        							// deliver "10", full return "8", partial return "D",
	        							// started "6", arrived "2". The reason id is stored with
	        							// "10", "8" and "D".
	        							if(selEvento==OPCAO_MARKER_ENTREGA_REALIZADA){
	        								DaldenexTMSDBAdapter.getInstance(this).updateStatusEntrega(entregaEvento.getEntrega_id(),"7");
	        							} else if (selEvento==OPCAO_MARKER_NAO_PUDE_REALIZAR_ENTREGA) {
	        								DaldenexTMSDBAdapter.getInstance(this).updateStatusEntrega(entregaEvento.getEntrega_id(), "10",motivo_id);
	        							} else if (selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU) {
	        								DaldenexTMSDBAdapter.getInstance(this).updateStatusEntrega(entregaEvento.getEntrega_id(), "8",motivo_id);
	        							} else if (selEvento==OPCAO_MARKER_CLIENTE_DEVOLVEU_PARCIAL) {
	        								DaldenexTMSDBAdapter.getInstance(this).updateStatusEntrega(entregaEvento.getEntrega_id(), "D",motivo_id);
	        							}  else if (selEvento==OPCAO_MARKER_INICIO_ENTREGA) {
	        								DaldenexTMSDBAdapter.getInstance(this).updateStatusEntrega(entregaEvento.getEntrega_id(), "6");
	        							}  else if (selEvento==OPCAO_MARKER_CHEGADA_CLIENTE) {
	        								DaldenexTMSDBAdapter.getInstance(this).updateStatusEntrega(entregaEvento.getEntrega_id(), "2");
	        							}else if(selEvento==OPCAO_MARKER_ENTREGA_REALIZADA){
	        								DaldenexTMSDBAdapter.getInstance(this).updateStatusEntrega(entregaEvento.getEntrega_id(), "7");
	        							}	
	        							exibirMsg=true;
		                		}catch (Exception e){
									CommonUtilities.ShowAlert("Erro ao registrar evento!", this);
								}
	                	}
	                	// One queue insert per selected delivery, holding all of its event
	                	// strings.
	                	DaldenexTMSDBAdapter.getInstance(this).insertFila("insertEvent", arrayListEventos);
	               }
	                
	                // Runs only when at least one event was built: a forced map redraw that keeps
	                // the camera, a list refresh, and a confirmation.
	                if(exibirMsg)	{
	                	setUpMapIfNeeded(true);
	                	AtualizaListaEntregas();
	                	CommonUtilities.ShowAlert("Evento Registrado com Sucesso...", this);
	                }
				}
			}
				
		}
	}
	
	
			
	/**
	 * Shows the stopped or working journey icon. When alert is set, it also shows the matching
	 * finished or started message.
	 */
	public void setJornadaIcon(boolean parado, boolean alert) {
		if (parado) {
			img_jornada.setBackgroundResource(R.drawable.parado);
			if (alert) {
				CommonUtilities.ShowAlert("Jornada Finalizada Com Sucesso!",this);
			}
		} else {
			img_jornada.setBackgroundResource(R.drawable.trabalhando);
			if (alert) {
				CommonUtilities.ShowAlert("Jornada Iniciada Com Sucesso!",
						this);
			}

		}
	}
	
	/**
	 * Stores the switch state. Turning it on with a stored non-zero latitude animates to that
	 * position at zoom 15, provided the map exists; turning it off only stores the flag.
	 */
	private void setKeepMyLocationVisible(boolean yesno) {
		CameraPosition position;
		this.keepMyLocationVisible = yesno;
		Configuracao configuracao = DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao();
		if(configuracao.getLatitude_atual()!=0){
			double latitudeAtual=configuracao.getLatitude_atual();
			double longitudeAtual=configuracao.getLongitude_atual();
			if (keepMyLocationVisible && latitudeAtual!=0) {
				position = new CameraPosition.Builder().target(
						new LatLng(latitudeAtual, longitudeAtual)).zoom(15).build();
				if(mMap!=null){
					mMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(position));
				}
			}		
		}
		
	}
	
	/**
	 * Cycles through entregas in load order and centres the next one at zoom 16 with a toast.
	 * Example: with 3 deliveries and pontoAtual 2, the index becomes 3 and wraps to 0. Nothing
	 * happens before setUpMap has loaded entregas.
	 */
	private void proximaEntrega() {
		if (entregas != null) {
			pontoAtual++;
			if (!(pontoAtual < entregas.size())) {
				pontoAtual = 0;
			}
			if (entregas.size() > 0 && entregas.get(pontoAtual) != null) {
				CameraPosition position;
				position = new CameraPosition.Builder().target(
						new LatLng(entregas.get(pontoAtual).getLatitude(),
								entregas.get(pontoAtual).getLongitude()))
						.zoom(16).build();
				mMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(position));
				Toast.makeText(
						this,
						"Próxima Entrega: "+entregas.get(pontoAtual).getNf()+" - "+ entregas.get(pontoAtual)
								.getNomeCliente(), Toast.LENGTH_LONG).show();
			}
		}
	}

	
	protected void onDestroy() { 
		super.onDestroy();

		// Every destruction broadcasts the action "RestartServiceReceiver".
		Intent broadcast = new Intent("RestartServiceReceiver");
		sendBroadcast(broadcast);
	
	}; 
	
	
	/**
	 * On every resume, the queue and location services are started again and the upload service is
	 * started if it is absent. The map is set up only when the GPS provider is on; declining to
	 * enable GPS closes the activity.
	 */
	protected void onResume() {
	    super.onResume();
		svc = new Intent(this, QueueManager.class);
		startService(svc);

		startSendLocationService();
		
		svcgetloc = new Intent(this, LocationService.class);
		startService(svcgetloc);

       	LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );

        // getting GPS status
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER );
    		
        if(!gpsEnabled ) {
            // GPS is off
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
	        // set dialog message
	        alertDialogBuilder
	                .setMessage("O GPS está desabilitado!")
	                .setPositiveButton("Habilitar GPS",new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,int id) {
							// auxiliar para as configuracoes de gps
							Intent callGPSSettingIntent = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							MapaActivity.this.startActivity(callGPSSettingIntent);
	                    }
	                  });
	            alertDialogBuilder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,int id) {
	                        dialog.cancel();
	                        finish();
	                    }
	                  });
	     
	            // create alert dialog
	            AlertDialog alert=alertDialogBuilder.create();
	            // show it
	            alert.show();
        } else {
            setUpMapIfNeeded(false);
        }
    }
	
	
	protected void onStop() {
	    super.onStop();
	}
	
	protected void onPause() {
	    super.onPause();
	}
	
	
	  
	/**
	 * Sets up the map when the user is logged in and the map has not been instantiated yet,
	 * or when a redraw is forced.
	 */
	
	
	private void setUpMapIfNeeded(boolean forca) {
		// Nothing is drawn until the database reports a logged-in user. The splash and login chain
		// later calls back into this method.
		if(!DaldenexTMSDBAdapter.getInstance(this).isLogado()){
			return;
		}
		// With forca set, an existing map is redrawn. Without it, only a missing map is fetched
		// and set up.
		if (mMap == null || forca) {
	        // Try to obtain the map from the SupportMapFragment.
	        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
	                            .getMap();
	        // Check if we were successful in obtaining the map.
	        if (mMap != null) {
	            setUpMap(forca);
	        }
	    }
	}

	/**
	 * Draws the route, the starting point and the delivery markers, and registers the
	 * info window listener.
	 * <p>
	 * This should only be called when we are sure that {@link #mMap} is not null.
	 */
	private void setUpMap(boolean forca) {
		// Clears all markers and lines before redrawing, so eventMarkerMap is rebuilt from scratch
		// below.
		mMap.setMyLocationEnabled(true);
		mMap.clear();
	    //desenha as paradas do romaneio
		List<Ponto> pontosPlan=DaldenexTMSDBAdapter.getInstance(this).fetchPontos("P");
		PolylineOptions plan=new PolylineOptions();
		plan.color(Color.BLUE);
		plan.width(7);
		for(int i=0;i<pontosPlan.size();i++){
			LatLng l=new LatLng(pontosPlan.get(i).getLatitude(),pontosPlan.get(i).getLongitude());
			plan.add(l);
		}
		mMap.addPolyline(plan);
	
		//Adiciona ponto de partida	
		MarkerOptions marker = new MarkerOptions();
		// Updates the banner for the romaneio status on each draw.
		romaneioAviso();
		Romaneio romaneio=DaldenexTMSDBAdapter.getInstance(this).fetchRomaneio();
		marker.position(new LatLng(romaneio.getLatitudeFilial(),romaneio.getLongitudeFilial()));
		marker.title("Ponto de Partida");
		marker.snippet(romaneio.getCidadeFilial()+"-"+romaneio.getUfFilial()+"\n"+romaneio.getNomeFilial());
		marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.folder_home));
		
		eventMarkerMap = new HashMap<Marker, Integer>();
		// The depot marker gets id 0.
		eventMarkerMap.put(mMap.addMarker(marker), 0);
		
		//Adiciona os pontos das entregas
		entregas=DaldenexTMSDBAdapter.getInstance(this).fetchEntregas();
		for(int i=0;i<entregas.size();i++){
			MarkerOptions marker1 = new MarkerOptions();
			LatLng l=new LatLng(entregas.get(i).getLatitude(),entregas.get(i).getLongitude());
			marker1.position(l);
			marker1.title(entregas.get(i).getNomeCliente());
			// Marker colour follows status: "8" or "D" red, "10" orange, "7" green, "6" blue, "2"
			// azure. Any other status uses a numbered drawable named black plus the stop order;
			// for example, order 4 gives black4.
			if(entregas.get(i).getStatus().equalsIgnoreCase("8") || entregas.get(i).getStatus().equalsIgnoreCase("D")){
				marker1.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));//Devolvida
			}else if(entregas.get(i).getStatus().equalsIgnoreCase("10")){
				marker1.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));//Nao Realizada
			}else if(entregas.get(i).getStatus().equalsIgnoreCase("7")){
				marker1.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));//Entrega Realizada
			}else if(entregas.get(i).getStatus().equalsIgnoreCase("6")){
				marker1.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));//em andamento
			}else if(entregas.get(i).getStatus().equalsIgnoreCase("2")){
				marker1.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));//Chegada Cliente
			}else{
				int iconId=getResources().getIdentifier("black"+entregas.get(i).getOrdem(), "drawable", this.getPackageName());
				marker1.icon(BitmapDescriptorFactory.fromResource(iconId));
			}
			marker1.snippet(entregas.get(i).getNf()+"/"+entregas.get(i).getPrenota()+" - "+CommonUtilities.currToString(Double.valueOf(entregas.get(i).getValor()))+"\n"+entregas.get(i).getCidade()+"-"+entregas.get(i).getUf());
			try{
				eventMarkerMap.put(mMap.addMarker(marker1), entregas.get(i).getEntrega_id());
			}catch (Exception e){
			}
		}
		
		// Markers at exactly the same LatLng are relabelled as a multiple-delivery point. With
		// three markers on one spot, each finds the first other one, so all end up relabelled.
		for(Marker m : eventMarkerMap.keySet()){
			LatLng latLng = m.getPosition();
			Marker outraEntregaNesteLocal = this.jaContemEntregaNesteLocal(latLng, m);
			if(outraEntregaNesteLocal!=null){
				m.setTitle("Ponto de Múltiplas Entregas");
				m.setSnippet("Clique aqui para detalhar");
				outraEntregaNesteLocal.setTitle("Ponto de Múltiplas Entregas");
				outraEntregaNesteLocal.setSnippet("Clique aqui para detalhar");
			}
				
		}
		
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			// The selection becomes every marker at the tapped position. Their client codes come
			// from entregas, so the depot id 0 adds none. Several deliveries open the chooser; one
			// opens the options dialog.
			public void onInfoWindowClick(Marker marker) {
				Integer integer = eventMarkerMap.get(marker);
				entregasIDClicadoNoMapa = getEntregasNesteLocal(marker.getPosition());
				clientesIDClicadoNoMapa = getClientesIDDasEntregasIDs(entregasIDClicadoNoMapa);
					if(entregasIDClicadoNoMapa.size() > 1){
						mostraMenuEntregasNesteLocal();
					}else{
						showDialog(DIALOG_LIST_MARKER);
					}
			}
		});
		
		
		// Move the camera to the starting point with a zoom of 12.
		if(!forca){
			
			// Only the first draw moves the camera to the depot at zoom 12. Forced redraws after
			// an event keep the user's view.
			CameraPosition position = new CameraPosition.Builder().target(
					new LatLng(romaneio.getLatitudeFilial(),romaneio.getLongitudeFilial())).zoom(12).build();
					mMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(position));
		}

	}
	
	
	
	
	/**
	 * The banner warns for "Ativo" (not started) and "Finalizado". Any other status, such as "Em
	 * Curso", hides it.
	 */
	public void romaneioAviso(){
		String romaneioStatus=DaldenexTMSDBAdapter.getInstance(this).fetchRomaneio().getStatus();

		if(romaneioStatus.equalsIgnoreCase("Ativo")){
			tvAviso.setVisibility(View.VISIBLE);
    	    tvAviso.setText("ROMANEIO NÃO INICIADO!");
		}else if(romaneioStatus.equalsIgnoreCase("Finalizado")){
   	    	tvAviso.setVisibility(View.VISIBLE);
   	    	tvAviso.setText("ROMANEIO FINALIZADO");
			
		}else{
			tvAviso.setVisibility( View.GONE);
		}
	}
	
	/**
	 * Looks up client codes in entregas for the given ids. Ids that are not found add nothing, so
	 * the result can be shorter than the input.
	 */
	private ArrayList<String> getClientesIDDasEntregasIDs(ArrayList<Integer> entregasIDClicadoNoMapa) {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
			for (int n = 0; n < entregas.size(); n++) {
				if (entregas.get(n).getEntrega_id() == entregasIDClicadoNoMapa.get(i).intValue()) {
					result.add(entregas.get(n).getCodigoCliente());
				}
			}
		}
		return result;
	}
	
	/**
	 * Lists each delivery at a shared spot as note/prenota and client. Picking one narrows the
	 * selection to that id and opens the options dialog.
	 */
	private void mostraMenuEntregasNesteLocal() {
		final CharSequence[] listaEntregas = new CharSequence[entregasIDClicadoNoMapa.size()];
		for (int i = 0; i < entregasIDClicadoNoMapa.size(); i++) {
			Entrega e = DaldenexTMSDBAdapter.getInstance(this).getEntrega(entregasIDClicadoNoMapa.get(i));
			String s = e.getNf() + "/" + e.getPrenota() + "-"+e.getNomeCliente();
			listaEntregas[i] = s;
        }		
		final Dialog d = new AlertDialog.Builder(this)
		.setTitle("Entregas neste Local")
		.setItems(listaEntregas,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,  int which) {
				dialog.dismiss();
				int id = entregasIDClicadoNoMapa.get(which);
				entregasIDClicadoNoMapa = new ArrayList<Integer>();
				entregasIDClicadoNoMapa.add(id);
				showDialog(DIALOG_LIST_MARKER);
			}
		}).create();
		d.show();	
	}
	
	/**
	 * Returns the first other marker with an equal position, or null. Coordinates must match
	 * exactly.
	 */
	public Marker jaContemEntregaNesteLocal(LatLng local, Marker marker){
		Marker resultado = null;
		for(Marker m : this.eventMarkerMap.keySet()){
			if(m.equals(marker)) continue;
			LatLng latLng = m.getPosition();
			if(latLng.equals(local)){
				resultado = m;
				break;
			}
		}
		return resultado;
	}
	
	/**
	 * Ids of all markers at exactly this position, including the one tapped.
	 */
	public ArrayList<Integer> getEntregasNesteLocal(LatLng local){
		ArrayList<Integer> entregas = new ArrayList<Integer>();
		for(Marker m : this.eventMarkerMap.keySet()){
			LatLng latLng = m.getPosition();
			if(latLng.equals(local)){
				entregas.add(eventMarkerMap.get(m));
			}
		}
		return entregas;
	}
	
	
	/**
	 * Id 0, the depot marker, opens the romaneio screen. Any other id opens the delivery tabs.
	 */
	public void chamaDetalhesEntrega(int id) {
		if (id == 0) {
			Intent it = new Intent(this, ConsultaRomaneio.class);
			this.startActivity(it);
		} else {
			Intent it = new Intent(this, EntregaTabActivity.class);
			it.putExtra("t32_id", "" + id);
			this.startActivity(it);
		}
	}
	
	
	public void chamaResumoVolumesEntrega(int id) {
		Intent it = new Intent(this, ResumoVolumesActivity.class);
		it.putExtra("t32_id", "" + id);
		this.startActivity(it);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// A Play services connection failure shows its error code.
		Toast.makeText(this, "onConnectionFailed: " +connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		int dia;
		int romaneioId;
		Intent it;
		List<Romaneio> romaneios;
		switch (requestCode) {
		case Splash:
			if (resultCode == RESULT_OK) {
				dia = DaldenexTMSDBAdapter.getInstance(this)
						.fetchConfiguracao().getDiaUltimoLogin();
				// Date.getDate() is the day of the month (1 to 31), so the password is skipped on
				// the same calendar day only.
				if (dia == new Date().getDate()) {
					// When the last login was on the same day of the month, the first stored
					// romaneio becomes the logged one and the list is refreshed. Any failure here,
					// such as an empty romaneio list, is ignored.
					try {
						romaneios = DaldenexTMSDBAdapter.getInstance(this)
								.fetchRomaneios();
						romaneioId = romaneios.get(0).getId();
						DaldenexTMSDBAdapter.getInstance(this)
								.setRomaneioLogado(romaneioId);
						AtualizaListaEntregas();
					} catch (Exception e) {
					}
				} else {
					it = new Intent(this, LoginActivity.class);
					this.startActivityForResult(it, Login);
				}
			} else if (resultCode == 1) { // sincronismo forcado pela
											// inicializacao do app
				it = new Intent(this, ConfiguracaoActivity.class);
				// The sync screen receives the "inicio" value that the splash returned.
				it.putExtra("inicio", intent.getExtras().getInt("inicio"));
				this.startActivityForResult(it, Sincronismo);
			} else { // nao logado
				// Any other splash result closes the activity.
				this.finish();
			}
			break;
		case Login:
			// After a successful login, cash advances are checked and the messages screen opens.
			if (resultCode == RESULT_OK) {
				it = new Intent(this, MensagensActivity.class);
				DaldenexTMSDBAdapter.getInstance(getBaseContext())
						.verificaLancamentoAdiantamentoCaixa();
				this.startActivityForResult(it, Mensagens);
			} else { // nao logado
				this.finish();
			}
			break;
		case Sincronismo:
			if (resultCode == 1) {
				// Sync result 1 restarts the splash chain.
				it = new Intent(this, SplashActivity.class);
				this.startActivityForResult(it, Splash);
			}
			break;
		case Mensagens:
			
			// When precisaAtualizar is set, a sync with "inicio" 2 is opened, else when the server
			// asked for a sync, one with "inicio" 1; the map and list are refreshed either way.
			boolean atualizar=MapaActivity.getInstance(getApplicationContext()).isPrecisaAtualizar();
			boolean sincronizar=MapaActivity.getInstance(getApplicationContext()).precisaSincronizar;
			if (atualizar) {
				it = new Intent(this, ConfiguracaoActivity.class);
				it.putExtra("inicio", 2);
				this.startActivityForResult(it, Sincronismo);
			} else if (sincronizar) {
				MapaActivity.getInstance(getApplicationContext()).setPrecisaSincronizar(false);
				it = new Intent(this, ConfiguracaoActivity.class);
				it.putExtra("inicio", 1);
				this.startActivityForResult(it, Sincronismo);
			}
			setUpMapIfNeeded(true);
			AtualizaListaEntregas();
			break;
		}
	}	
	
	/**
	 * Returns the live activity. When there is none, it starts one in a new task and still returns
	 * null for this call, because instance is set only in onCreate.
	 */
	public static MapaActivity getInstance(Context ctx) {
		if (instance == null) {
			Intent i=new Intent(ctx.getApplicationContext(),MapaActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(i);
	    }
		return instance;
	}

	public void setPrecisaSincronizar(boolean precisaSincronizar) {
		this.precisaSincronizar=precisaSincronizar;
	}

	public boolean isPrecisaAtualizar() {
		return precisaAtualizar;
	}

	public void setPrecisaAtualizar(boolean precisaAtualizar) {
		this.precisaAtualizar=precisaAtualizar;
	}
	
	private void enviarSMSCliente(String numero) {
		LayoutInflater factory = LayoutInflater.from(this);
	    final View layout = factory.inflate(R.layout.enviarsms, null);
	    EditText ednumero= (EditText)layout.findViewById(R.id.txtPhoneNo);
	    ednumero.setText(numero);
	    // Default text for the client SMS; a non-empty sms_mensagem from the configuration
	    // replaces it.
	    String mensagem="Em momentos estaremos realizando sua entrega. Por favor providenciar responsável pelo recebimento.";
	    Configuracao config=DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao();
	    if(!TextUtils.isEmpty(config.getSms_mensagem())){
	    	mensagem=config.getSms_mensagem();
	    }
	    EditText edmensagem= (EditText)layout.findViewById(R.id.txtMessage);
	    edmensagem.setText(mensagem);
	    new AlertDialog.Builder(this)
	        .setView(layout)
	        .setTitle("Enviar Mensagem")
	        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {

	    	           dialog.dismiss();
	            }
	        })
	        .setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	EditText message = (EditText) layout.findViewById(R.id.txtMessage);
	            	EditText phoneNumber = (EditText) layout.findViewById(R.id.txtPhoneNo);
	                // Number and message are read from the fields at send time, so the driver's
	                // edits are sent; the message is trimmed.
	                String sms=message.getText().toString().trim();
	                sendSMS(phoneNumber.getText().toString(), sms);
	            }
	        })
	    .show();
		
		
	}
	
	 //---sends an SMS message to another device---
    private void sendSMS(String phoneNumber, String message)
    {   
        // Splits the text into SMS parts and sends them as one multipart message, with one sent
        // and one delivered report per part.
        SmsManager sms = SmsManager.getDefault();
        ArrayList<String> messageParts = sms.divideMessage(message);
        final String SMS_SENT = "SMS_SENT";
        final String SMS_DELIVERED = "SMS_DELIVERED";
	    Context curContext=getApplicationContext();
		
        int partsCount=messageParts.size();
		ArrayList<PendingIntent> sentPendings =
           		new ArrayList<PendingIntent>( partsCount );
        ArrayList<PendingIntent> deliveredPendings =
        		new ArrayList<PendingIntent>( partsCount );
		for (int i=0; i<partsCount; i++) {
			// Each part also registers its own pair of receivers on the application context. The
			// same action and request code give an equal PendingIntent for every part. Every
			// receiver of an action sees each broadcast of that action and unregisters after its
			// first.
			PendingIntent sentPending = PendingIntent.getBroadcast(curContext, 0, new Intent(SMS_SENT), 0);
			curContext.registerReceiver(new BroadcastReceiver(){
            	String msg="Não foi possivel enviar o sms, tente novamente!";
		        @Override
		        public void onReceive(Context arg0, Intent arg1) {
		            switch (getResultCode())
		            {
		                case Activity.RESULT_OK:
		                    msg = "SMS Enviado!";
		                    break;
		                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		                    msg = "Falha ao Enviar!";
		                    break;
		                case SmsManager.RESULT_ERROR_NO_SERVICE:
		                    msg = "Sem Serviço!";
		                    break;
		                case SmsManager.RESULT_ERROR_RADIO_OFF:
		                	msg = "Sinal Desligado";
		                    break;
		            }
		            Toast.makeText(arg0, msg, Toast.LENGTH_SHORT).show();
		            // One report each: a later SMS registers its own receivers
		            curContext.unregisterReceiver(this);
		        }
		    }, new IntentFilter(SMS_SENT));
		    
			sentPendings.add(sentPending);
			PendingIntent deliveredPending =
			PendingIntent.getBroadcast(curContext, 0,
			new Intent(SMS_DELIVERED), 0);
			
			//---when the SMS has been delivered---
			curContext.registerReceiver(new BroadcastReceiver(){
				String msg="Não foi possivel enviar o sms, tente novamente!";
			    @Override
			    public void onReceive(Context arg0, Intent arg1)
			    {
			        switch (getResultCode())
			        {
			            case Activity.RESULT_OK:
			                msg="SMS Entregue";
			                break;
			            case Activity.RESULT_CANCELED:
			            	msg="SMS Não Entregue";
			                break;                        
			        }
			        Toast.makeText(arg0, msg, Toast.LENGTH_SHORT).show();
			        curContext.unregisterReceiver(this);
			    }
			}, new IntentFilter(SMS_DELIVERED));       
		
			deliveredPendings.add(deliveredPending);
		}
		
		sms.sendMultipartTextMessage(phoneNumber, null,
				messageParts,
				sentPendings, deliveredPendings);  
		
    }
	
    
/**
 * Offers SMS to the client's mobile number or e-mail for the given delivery.
 */
private void notificacaoFactory(final Entrega entrega){
	    
	new AlertDialog.Builder(this)
	.setTitle("Selecione uma Opção para Enviar")
	.setItems(new String[]{"1 - SMS","2 - E-mail"}, new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				enviarSMSCliente(entrega.getCelCliente());
				break;
			case 1:
				sendMail(MapaActivity.this, entrega);
				break;
			default:
				CommonUtilities.ShowAlert("Opção Inválida!",MapaActivity.this);
				break;
			}
		}
	})
	.create()
	.show();
}	
	
	
 /**
  * E-mail needs a configured sender, password and SMTP host, a network connection and at least one
  * client address. The three addresses are trimmed and joined with ", ", skipping blanks. Example:
  * "a", "" and "c" give "a, c".
  */
 private void sendMail(final Activity activity,final Entrega entrega){
	 
	 Configuracao config=DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao();
	 if(!TextUtils.isEmpty(config.getEmailNotificacao()) && 
		!TextUtils.isEmpty(config.getSenhaEmailNotificacao()) && 
		!TextUtils.isEmpty(config.getEmail_smtp())){
			 if(CommonUtilities.hasConnection(activity)){
				 StringBuilder email=new StringBuilder();
				 if(!entrega.getEmail1Cliente().trim().isEmpty()){
					 email.append(entrega.getEmail1Cliente().trim());
				 }
				 if(!entrega.getEmail2Cliente().trim().isEmpty()){
					 if(email.length()>0){
						 email.append(", ");
					 }
					 email.append(entrega.getEmail2Cliente().trim());
				 }
				 if(!entrega.getEmail3Cliente().trim().isEmpty()){
					 if(email.length()>0){
						 email.append(", ");
					 }
					 email.append(entrega.getEmail3Cliente().trim());
				 }
				 if(!email.toString().isEmpty()){
				    LayoutInflater factory = LayoutInflater.from(this);
				    final View layout = factory.inflate(R.layout.enviar_email, null);
				    final EditText editEmail= (EditText)layout.findViewById(R.id.editTextEmail);
				    editEmail.setText(email.toString());
				    final EditText editAssunto= (EditText)layout.findViewById(R.id.editTextAssunto);
				    final EditText edmensagem= (EditText)layout.findViewById(R.id.editTextMessage);
				    String assuntoEmail="Previsão de Entrega";
				    String corpoEmail="Em momentos estaremos realizando sua entrega. Por favor providenciar responsável pelo recebimento.";
				    // Configured subject and body replace the defaults when they are not empty.
				    if(!TextUtils.isEmpty(config.getEmail_assunto())){
				    	assuntoEmail=config.getEmail_assunto();
				    }
				    if(!TextUtils.isEmpty(config.getEmail_corpo())){
				    	corpoEmail=config.getEmail_corpo();	
				    }
				    editAssunto.setText(assuntoEmail);
				    edmensagem.setText(corpoEmail);
				    new AlertDialog.Builder(this)
				        .setView(layout)
				        .setTitle("Enviar E-mail")
				        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {

				    	           dialog.dismiss();
				            }
				        })
				        .setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				               // SendMail is executed with recipients, subject and body as read
				               // from the fields at send time.
				               new SendMail(activity).execute(editEmail.getText().toString(), editAssunto.getText().toString(), edmensagem.getText().toString());
				                
				            }
				        })
				    .show();
				 }else{
					 CommonUtilities.ShowAlert("Nenhum E-mail cadastro para este cliente!",activity);
				 }
			 }else{
				 Toast.makeText(activity, "Não foi possivel enviar, verifique sua conexão de internet!", Toast.LENGTH_LONG).show();
			 }
	 }else{
		 CommonUtilities.ShowAlert("E-mail não esta habilitado, Por favor entre em contato com administrador do sistema!",this);
	 }
 }

}
