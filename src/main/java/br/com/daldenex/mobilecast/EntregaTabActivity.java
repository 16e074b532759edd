/*
 * Loads one delivery from the local database when the activity is created and keeps it, with the
 * running activity, in fields that other code reads through getInstance() and
 * getEntregaSelecionada(). A ViewPager fed by TabsEntregaPagerAdapter is tied to action-bar tabs
 * built from the tabs array. The link works by position in both directions: tab i shows page i,
 * and page i selects tab i. The array order and the adapter's page order must therefore match.
 */
package br.com.daldenex.mobilecast;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import br.com.daldenex.mobilecast.adapters.TabsEntregaPagerAdapter;
import br.com.daldenex.mobilecast.classes.Entrega;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

/**
 * The details of one delivery ("t32_id" extra) in five tabs; swiping and the action-bar tabs
 * stay in step.
 */
public class EntregaTabActivity extends FragmentActivity implements ActionBar.TabListener {

	/**
	 * Set in onCreate to the most recently created activity. Nothing here clears it.
	 */
	private static EntregaTabActivity instance;
	private static final String[] tabs = { "Cabeçalho", "Itens", "Volumes", "Recebimentos", "Títulos" };
	private ViewPager viewPager;
	private Entrega entregaSelecionada;

	public static EntregaTabActivity getInstance() {
		return instance;
	}

	public Entrega getEntregaSelecionada() {
		return entregaSelecionada;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The id arrives as a string extra and is parsed to an int, so a non-numeric value throws
		// NumberFormatException.
		String t32_id = getIntent().getExtras().getString("t32_id");
		entregaSelecionada = DaldenexTMSDBAdapter.getInstance(this).getEntrega(Integer.valueOf(t32_id));
		setContentView(R.layout.entrega_tab);
		// Built from the note number and the client name, e.g. "Entrega 12345 - Mercado".
		setTitle("Entrega " + entregaSelecionada.getNf() + " - " + entregaSelecionada.getNomeCliente());

		final ActionBar actionBar = getActionBar();
		viewPager = (ViewPager) findViewById(R.id.entregatab_pager);
		viewPager.setAdapter(new TabsEntregaPagerAdapter(getSupportFragmentManager()));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String tab : tabs) {
			actionBar.addTab(actionBar.newTab().setText(tab).setTabListener(this));
		}
		// A swipe selects the matching tab. That tab's onTabSelected then asks for the page that
		// is already current.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// The tab's position is used directly as the page index.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}
}
