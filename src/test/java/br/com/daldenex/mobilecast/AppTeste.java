package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.Entrega;
import br.com.daldenex.mobilecast.db.BancoSincronismo;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.net.SendDataToWeb;
import br.com.daldenex.mobilecast.services.LocationService;
import br.com.daldenex.mobilecast.utils.SyncUtil;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorEmpresa;

/**
 * The phone's part in the tests: the device's key, the server's stand-in, and starting the
 * activities that the app asks for, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTeste {

	protected Application app;
	private Set<Thread> threadsAntes;
	private final Map<Activity, ActivityController<? extends Activity>> telas = new HashMap<Activity, ActivityController<? extends Activity>>();
	private Activity topo;
	private ServiceController<LocationService> gps;
	/** Set when the app ended its process (CustomExceptionHandler): the phone would close it. */
	protected volatile boolean caiu;

	@Before
	public void prepararTelefone() throws Exception {
		threadsAntes = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				caiu = true;
				throw new SecurityException("o app encerrou o processo");
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		String[][] singletons = { { "db.DaldenexTMSDBAdapter", "instance" }, { "db.BancoSincronismo", "_bancoSincronismo" },
				{ "db.BancoSincronismo", "_db" }, { "utils.SyncUtil", "instance" }, { "net.SendDataToWeb", "instance" },
				{ "MapaActivity", "instance" }, { "ConfiguracaoActivity", "instance" }, { "MensagensActivity", "instance" },
				{ "EntregaTabActivity", "instance" }, { "EntregaCabecalhoFragment", "instance" }, { "EntregaItensFragment", "instance" },
				{ "EntregaVolumesFragment", "instance" }, { "EntregaRecebimentosFragment", "instance" }, { "EntregaTitulosFragment", "instance" } };
		for (String[] s : singletons) {
			Field f = Class.forName("br.com.daldenex.mobilecast." + s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		ServidorEmpresa.iniciar();
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ServidorEmpresa.APARELHO_EXEMPLO);
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	/** The app's own threads end before the next test, which resets what they use. */
	@After
	public void esperarThreadsDoApp() throws InterruptedException {
		long fim = System.currentTimeMillis() + 10000;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!threadsAntes.contains(t) && t.getName().startsWith("Thread-")) t.join(Math.max(1, fim - System.currentTimeMillis()));
		}
		Thread.setDefaultUncaughtExceptionHandler(null);
		System.setSecurityManager(null);
		if (caiu) {
			Intent relatorio = proximaTela();
			throw new AssertionError("o app caiu: " + (relatorio == null ? "" : relatorio.getStringExtra("report")));
		}
	}

	/** As the launcher does: the MAIN/LAUNCHER activity of the manifest. */
	static Class<? extends Activity> atividadeDoLauncher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo ri = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		return Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
	}

	/** Opens the app as the launcher does. */
	protected Activity abrirApp() throws Exception {
		return abrir(new Intent(app, atividadeDoLauncher()));
	}

	/** The next activity that the app started, or null. */
	protected Intent proximaTela() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the activity that the app asked for; the one on top goes to the background. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T abrir(Intent it) throws Exception {
		Class<? extends Activity> c = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
		Activity anterior = topo;
		if (anterior != null && !anterior.isFinishing()) telas.get(anterior).pause();
		ActivityController<? extends Activity> tela = Robolectric.buildActivity(c, it).setup();
		if (anterior != null && !anterior.isFinishing()) telas.get(anterior).stop();
		telas.put(tela.get(), tela);
		topo = tela.get();
		return (T) topo;
	}

	/** Hands the result of a finished activity back to the one that started it, which comes back. */
	protected void devolver(Activity chamadora, Intent chamada, Activity terminada) {
		telas.get(terminada).pause();
		shadowOf(chamadora).receiveResult(chamada, shadowOf(terminada).getResultCode(), shadowOf(terminada).getResultIntent());
		telas.get(chamadora).restart().resume();
		telas.get(terminada).stop().destroy();
		topo = chamadora;
		ocioso();
	}

	protected void ocioso() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's threads and posts run until the condition holds (at most 20 s). */
	protected void esperar(String oQue, BooleanSupplier condicao) throws InterruptedException {
		for (long fim = System.currentTimeMillis() + 20000; System.currentTimeMillis() < fim;) {
			ocioso();
			if (condicao.getAsBoolean()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("esperava: " + oQue);
	}

	/** The alert on screen (waits for it). */
	protected AlertDialog alerta() throws InterruptedException {
		esperar("um alerta", () -> dialogo() instanceof AlertDialog);
		return (AlertDialog) dialogo();
	}

	protected Dialog dialogo() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	protected String mensagem(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	protected void clicar(AlertDialog d, int botao) {
		d.getButton(botao).performClick();
		ocioso();
	}

	protected void escrever(Dialog d, int id, String texto) {
		((EditText) d.findViewById(id)).setText(texto);
	}

	protected String log(Activity configuracao) {
		return ((TextView) configuracao.findViewById(R.id.sincronismo_tvlog)).getText().toString();
	}

	protected DaldenexTMSDBAdapter banco() {
		return DaldenexTMSDBAdapter.getInstance(app);
	}

	/**
	 * From the app's first start to the login: the splash asks for the sync, the user says yes,
	 * the load comes from the server, and the splash lets the app go on. Gives the map.
	 */
	protected Activity sincronizarDoInicio() throws Exception {
		Activity mapa = abrirApp();
		Intent splashIntent = proximaTela();
		Activity splash = abrir(splashIntent);
		clicar(alerta(), AlertDialog.BUTTON_POSITIVE);
		devolver(mapa, splashIntent, splash);
		Intent configIntent = proximaTela();
		Activity config = abrir(configIntent);
		AlertDialog pergunta = alerta();
		assertEquals("Deseja sincronizar os dados?", mensagem(pergunta));
		clicar(pergunta, AlertDialog.BUTTON_POSITIVE);
		esperar("o fim do sincronismo", config::isFinishing);
		devolver(mapa, configIntent, config);
		splashIntent = proximaTela();
		splash = abrir(splashIntent);
		Activity s = splash;
		esperar("a splash terminar", s::isFinishing);
		devolver(mapa, splashIntent, splash);
		return mapa;
	}

	/** After the sync, the driver's password at the login, then "prosseguir" in the messages. */
	protected Activity entrar() throws Exception {
		Activity mapa = sincronizarDoInicio();
		Intent loginIntent = proximaTela();
		Activity login = abrir(loginIntent);
		ocioso();
		EditText senha = (EditText) login.findViewById(R.id.login_edt_senha);
		senha.setText("1234");
		senha.onEditorAction(EditorInfo.IME_ACTION_GO);
		esperar("o login", login::isFinishing);
		devolver(mapa, loginIntent, login);
		Intent mensagensIntent = proximaTela();
		Activity mensagens = abrir(mensagensIntent);
		shadowOf(mensagens).clickMenuItem(R.id.menu_mensagens_prosseguir);
		devolver(mapa, mensagensIntent, mensagens);
		return mapa;
	}

	/** A row of the map's left drawer; gives the screen it opened. */
	protected <T extends Activity> T abrirDoMenu(Activity mapa, int linha) throws Exception {
		while (proximaTela() != null) {
		}
		ListView menu = (ListView) mapa.findViewById(R.id.left_drawer);
		shadowOf(menu).performItemClick(linha);
		ocioso();
		return abrir(proximaTela());
	}

	/** The alert with this text (waits for it). */
	protected AlertDialog alerta(String texto) throws InterruptedException {
		esperar("o alerta " + texto, () -> dialogo() instanceof AlertDialog && texto.equals(mensagem((AlertDialog) dialogo())));
		return (AlertDialog) dialogo();
	}

	/**
	 * The phone's GPS gives a fix taken some minutes ago at this place; it reaches the app's
	 * LocationService (started anew, as the system restarts it) and its receiver.
	 */
	protected void posicionar(double latitude, double longitude, int minutosAtras) {
		if (gps != null) gps.destroy();
		gps = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		Location fixo = new Location(LocationManager.GPS_PROVIDER);
		fixo.setLatitude(latitude);
		fixo.setLongitude(longitude);
		fixo.setAccuracy(5);
		fixo.setTime(System.currentTimeMillis() - minutosAtras * 60000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fixo);
		ocioso();
	}

	/** The driver's day, started on the Jornada screen from the left drawer. */
	protected void iniciarJornada(Activity mapa) throws Exception {
		Activity jornada = abrirDoMenu(mapa, 6);
		jornada.findViewById(R.id.jornada_btn_iniciarmoto).performClick();
		ocioso();
		if (!jornada.isFinishing()) throw new AssertionError("jornada não iniciada: " + mensagem(alerta()));
		clicar(alerta("Jornada Iniciada Com Sucesso!"), AlertDialog.BUTTON_POSITIVE);
	}

	/** The load's start from the map's banner: KM, then the confirmation. */
	protected void iniciarRomaneio(Activity mapa, String km) throws Exception {
		mapa.findViewById(R.id.tv_aviso).performClick();
		AlertDialog pergunta = alerta();
		escrever(pergunta, R.id.km_edit, km);
		clicar(pergunta, AlertDialog.BUTTON_POSITIVE);
		clicar(alerta("Confirma Início do Romaneio ?"), AlertDialog.BUTTON_POSITIVE);
	}

	/** Picks the row with this text in the list dialog on screen. */
	protected void escolher(String item) throws Exception {
		ListView lv = alerta().getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
				shadowOf(lv).performItemClick(i);
				ocioso();
				return;
			}
		}
		throw new AssertionError(item + " não está na lista");
	}

	/** The screen goes to the background and comes back. */
	protected void retomar(Activity tela) {
		telas.get(tela).pause().stop().restart().resume();
		ocioso();
	}

	static final double[] FILIAL = { -23.5505, -46.6333 };
	static final double[] MERCADO = { -23.5610, -46.6550 };
	static final double[] PADARIA = { -23.5700, -46.6400 };
	static final double[] FARMACIA = { -23.5800, -46.6200 };

	protected GoogleMap mapaDe(Activity mapa) {
		return ((SupportMapFragment) ((FragmentActivity) mapa).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	protected Marker marcador(Activity mapa, String titulo, double[] lugar) {
		for (Marker m : mapaDe(mapa).marcadores) {
			if (m.title.equals(titulo) && m.position.latitude == lugar[0] && m.position.longitude == lugar[1]) return m;
		}
		throw new AssertionError("sem marcador " + titulo);
	}

	protected String status(int entrega) {
		return banco().getEntrega(entrega).getStatus();
	}

	/** The queued event records, each as its "@@" fields. */
	protected List<String[]> eventosNaFila() throws Exception {
		List<String[]> r = new ArrayList<String[]>();
		JSONArray ja = banco().fetchEventosJSONArray();
		for (int i = 0; i < ja.length(); i++) r.add(ja.getJSONObject(i).getString("parametros").split("@@", -1));
		return r;
	}

	/** Logged in, at the branch, with the day and the load started. */
	protected Activity emRota() throws Exception {
		Activity mapa = entrar();
		posicionar(FILIAL[0], FILIAL[1], 0);
		iniciarJornada(mapa);
		iniciarRomaneio(mapa, "42000");
		return mapa;
	}

	/** Long press on a row of the deliveries drawer, then an item of its menu. */
	protected void menuDaEntrega(Activity mapa, int entrega, String opcao) throws Exception {
		ListView lista = (ListView) mapa.findViewById(R.id.list_entregas);
		esperar("a lista de entregas", () -> lista.getAdapter() != null && lista.getChildCount() > 0);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (((Entrega) lista.getAdapter().getItem(i)).getEntrega_id() == entrega) {
				lista.setSelection(i);
				ocioso();
				lista.showContextMenuForChild(lista.getChildAt(i - lista.getFirstVisiblePosition()));
				ocioso();
				escolher(opcao);
				return;
			}
		}
		throw new AssertionError("entrega " + entrega + " fora da lista");
	}

	/** An event from the drawer's menu, confirmed with "Sim". */
	protected void evento(Activity mapa, int entrega, String opcao) throws Exception {
		menuDaEntrega(mapa, entrega, opcao);
		clicar(alerta("Confirma " + opcao + " ?"), AlertDialog.BUTTON_POSITIVE);
	}

	protected int noServidor(String sql) throws Exception {
		try (Statement st = ServidorEmpresa.banco().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.getInt(1);
		}
	}

	protected void noServidorFaz(String sql) throws Exception {
		try (Statement st = ServidorEmpresa.banco().createStatement()) {
			st.executeUpdate(sql);
		}
	}
}
