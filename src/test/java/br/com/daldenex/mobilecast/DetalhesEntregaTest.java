/*
 * Robolectric tests of the delivery detail screen that the map's drawer opens, covering its header
 * fields, the tabbed pager, barcode checking of volumes, the per-pallet volume summary, and cash
 * and cheque receipts that also land in the cash register. Each test logs in with entrar, opens
 * delivery 13 or 120 through consultar, switches pages with aba and reads list adapters with
 * lista. Editors started for result go through novoRecebimento and then gravarE: the first only
 * peeks at the pending request, and the second takes it off the queue so the editor's result can
 * be handed back to the tab with devolver. ocioso sits between most actions and the assertions
 * that follow them.
 */
package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.RegistroCaixa;
import br.com.daldenex.mobilecast.classes.Volume;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DetalhesEntregaTest extends AppTeste {

	/** The map's "Consultar" on a delivery of the drawer. */
	private Activity consultar(Activity mapa, int entrega) throws Exception {
		menuDaEntrega(mapa, entrega, "Consultar");
		// The detail screen is built from the intent the map started, not launched directly, so it
		// gets whatever extras the map put in for that delivery.
		Activity tab = abrir(proximaTela());
		ocioso();
		return tab;
	}

	/**
	 * Casts to TextView, so an id of another view type fails with ClassCastException and an id
	 * that is not found fails with NullPointerException.
	 */
	private String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString();
	}

	private View aba(Activity tab, int posicao) {
		((ViewPager) tab.findViewById(R.id.entregatab_pager)).setCurrentItem(posicao);
		ocioso();
		// Returns the decor view only if the action bar's selected tab followed the pager to the
		// same position, and null otherwise; callers assert non-null to check that swiping moves
		// the tab.
		return tab.getActionBar().getSelectedNavigationIndex() == posicao ? tab.getWindow().getDecorView() : null;
	}

	private ListAdapter lista(Activity tab, int id) {
		// Reads the list with that id that is attached to the activity's views at this moment.
		return ((ListView) tab.findViewById(id)).getAdapter();
	}

	@Test
	public void asAbasMostramADaEntrega() throws Exception {
		Activity mapa = entrar();
		// Delivery 13 is the one whose header, items, volumes, titles and receipts the assertions
		// below fix.
		Activity tab = consultar(mapa, 13);
		View cabecalho = tab.getWindow().getDecorView();
		assertEquals("103 - FARMACIA VIDA - VIDA DROGARIA LTDA", texto(cabecalho, R.id.entrega_tvcliente));
		// The order text shown is #4, which differs from the 13 used to open the delivery.
		assertEquals("#4", texto(cabecalho, R.id.entrega_tvordem));
		assertEquals("Pendente", texto(cabecalho, R.id.entrega_tvstatus));
		assertEquals("55004/P1004", texto(cabecalho, R.id.entrega_tvnf));
		assertEquals("Depósito", texto(cabecalho, R.id.entrega_tvformapgto));
		assertEquals("V02 - ANA VENDAS", texto(cabecalho, R.id.entrega_tvvendedor));

		// swiping moves the action-bar tab, and a tab moves the pager
		assertTrue(aba(tab, 1) != null);
		// Page 1 lists two item lines; getView with a null convertView and parent inflates the
		// first row so that its quantity text can be read.
		assertEquals(2, lista(tab, R.id.entregaitens_listaitens).getCount());
		assertEquals("100.00", texto(lista(tab, R.id.entregaitens_listaitens).getView(0, null, null), R.id.pedidoitem_item_tvquantidade));
		assertTrue(aba(tab, 2) != null);
		assertEquals("Pendente", ((Volume) lista(tab, R.id.entregavolumes_listavolumes).getItem(0)).getDescricaoStatus());
		// This is the reverse direction: selecting action-bar tab 4 must move the pager to page 4.
		tab.getActionBar().selectTab(tab.getActionBar().getTabAt(4));
		ocioso();
		assertEquals(4, ((ViewPager) tab.findViewById(R.id.entregatab_pager)).getCurrentItem());
		assertEquals(2, lista(tab, R.id.entregatitulos_listatitulos).getCount());
		assertTrue(aba(tab, 3) != null);
		// Page 3 holds the receipts, and there are none before one is registered.
		assertEquals(0, lista(tab, R.id.entregarecebimentos_listarecebimentos).getCount());
	}

	/**
	 * Searches the volumes adapter linearly by volume id and throws AssertionError naming the code
	 * when it is absent; getVolume_id must be non-null for equals.
	 */
	private Volume volume(Activity tab, String codigo) {
		ListAdapter volumes = lista(tab, R.id.entregavolumes_listavolumes);
		for (int i = 0; i < volumes.getCount(); i++) {
			if (((Volume) volumes.getItem(i)).getVolume_id().equals(codigo)) return (Volume) volumes.getItem(i);
		}
		throw new AssertionError("sem volume " + codigo);
	}

	@Test
	public void aConferenciaDosVolumesPeloLeitor() throws Exception {
		Activity mapa = entrar();
		Activity tab = consultar(mapa, 13);
		aba(tab, 2);
		tab.findViewById(R.id.entregavolumes_btnscanear).performClick();
		// The scan button starts an activity for result, and its intent is taken off the shadow's
		// queue so that receiveResult can answer it.
		Intent leitor = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", leitor.getAction());

		// Replies with RESULT_OK and the read code in the SCAN_RESULT extra, the form the screen
		// reads back.
		shadowOf(tab).receiveResult(leitor, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891000100041"));
		ocioso();
		assertEquals("Volume Atualizado com sucesso!", ShadowToast.getTextOfLatestToast());
		assertEquals("Entregue", volume(tab, "7891000100041").getDescricaoStatus());
		assertEquals("Pendente", volume(tab, "7891000100042").getDescricaoStatus());
		// After a successful read another scan is started at once, so checking goes on volume
		// after volume; the second volume stays Pendente until it is read.
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(tab).getNextStartedActivityForResult().intent.getAction());

		// A long click cancels the check, and the volume that was read goes back to Pendente.
		tab.findViewById(R.id.entregavolumes_btnscanear).performLongClick();
		assertEquals("Conferência Cancelada!", ShadowToast.getTextOfLatestToast());
		assertEquals("Pendente", volume(tab, "7891000100041").getDescricaoStatus());

		// a phone with no barcode scanner
		shadowOf(app).checkActivities(true);
		tab.findViewById(R.id.entregavolumes_btnscanear).performClick();
		alerta("Leitor de Código de Barras não instalado!");
	}

	@Test
	public void oResumoDosVolumesPorPallet() throws Exception {
		Activity mapa = entrar();
		// Delivery 120 has its volumes on two pallets.
		Activity tab = consultar(mapa, 120);
		aba(tab, 2);
		tab.findViewById(R.id.entregavolumes_btnresumo).performClick();
		Activity resumo = abrir(proximaTela());
		ListAdapter pallets = ((ListView) resumo.findViewById(R.id.resumovolumes_listapallets)).getAdapter();
		assertEquals(2, pallets.getCount());
		// Each adapter item is a String array; joined, it reads the pallet code followed by two
		// counts, here 1 and 0.
		assertEquals("PL01,1,0", String.join(",", (String[]) pallets.getItem(0)));
		assertEquals("PL02,1,0", String.join(",", (String[]) pallets.getItem(1)));
		assertEquals("7891000100021", texto(resumo.getWindow().getDecorView(), R.id.resumovolumes_tvidentificador));

		// Opening the summary directly with t32_id 12 gives PL01 counts of 2 and 1, so the
		// screen's data follows that extra.
		resumo = abrir(new Intent(app, ResumoVolumesActivity.class).putExtra("t32_id", "12"));
		assertEquals("PL01,2,1", String.join(",", (String[]) ((ListView) resumo.findViewById(R.id.resumovolumes_listapallets)).getAdapter().getItem(0)));
	}

	/** "Registrar recebimento" and a payment form; gives the editor that opens. */
	private Activity novoRecebimento(Activity tab, String forma) throws Exception {
		tab.findViewById(R.id.entregarecebimentos_btnadicionar).performClick();
		escolher(forma);
		// peek leaves the request queued, because gravarE takes it later to return the editor's
		// result to the tab.
		Intent it = shadowOf(tab).peekNextStartedActivityForResult().intent;
		return abrir(it);
	}

	private void gravarE(Activity tab, Activity editor, int botao) {
		// This must run before the save click, while the request that opened the editor is still
		// the next one queued on the tab.
		Intent pedido = shadowOf(tab).getNextStartedActivityForResult().intent;
		editor.findViewById(botao).performClick();
		ocioso();
		devolver(tab, pedido, editor);
	}

	@Test
	public void recebimentosEmDinheiroEChequeEntramNoCaixa() throws Exception {
		Activity mapa = entrar();
		Activity tab = consultar(mapa, 13);
		aba(tab, 3);

		Activity dinheiro = novoRecebimento(tab, "Dinheiro");
		((EditText) dinheiro.findViewById(R.id.EditTextValorReceb)).setText("cem");
		dinheiro.findViewById(R.id.ButtonGravarRecebDN).performClick();
		assertEquals("Valores numéricos inválidos!", ShadowToast.getTextOfLatestToast());
		assertFalse(dinheiro.isFinishing());
		((EditText) dinheiro.findViewById(R.id.EditTextValorReceb)).setText("150.5");
		gravarE(tab, dinheiro, R.id.ButtonGravarRecebDN);
		assertEquals(Activity.RESULT_OK, shadowOf(dinheiro).getResultCode());

		Activity cheque = novoRecebimento(tab, "Cheque");
		((EditText) cheque.findViewById(R.id.editTextBanco)).setText("341");
		((EditText) cheque.findViewById(R.id.EditTextAgencia)).setText("0001");
		((EditText) cheque.findViewById(R.id.EditTextConta)).setText("12345-6");
		((EditText) cheque.findViewById(R.id.EditTextNumCheque)).setText("000777");
		((EditText) cheque.findViewById(R.id.EditTextValorCheque)).setText("849.5");
		((DatePicker) cheque.findViewById(R.id.datePicker)).updateDate(2026, 11, 5);
		gravarE(tab, cheque, R.id.ButtonGravarCheque);

		assertEquals(2, lista(tab, R.id.entregarecebimentos_listarecebimentos).getCount());
		// 150.5 in cash plus 849.5 by cheque gives the 1000.0 balance, formatted with the app's
		// own currency helper so that the expected text matches its format.
		assertEquals(CommonUtilities.currToString(1000.0), texto(tab.getWindow().getDecorView(), R.id.entregarecebimentos_tvsaldo));
		// Each receipt also makes one RECEBIMENTO row in the cash register.
		assertEquals(2, recebimentosNoCaixa());

		// Deleting the top row removes it both from the list and from the register.
		menuDoRecebimento(tab, 0, "Excluir");
		ocioso();
		assertEquals(1, lista(tab, R.id.entregarecebimentos_listarecebimentos).getCount());
		assertEquals(1, recebimentosNoCaixa());
	}

	private int recebimentosNoCaixa() {
		int n = 0;
		// Only rows marked RECEBIMENTO are counted, and expense rows are ignored;
		// getDespesaOuRecebimento must be non-null for equals.
		for (RegistroCaixa rc : banco().fetchRegistrosCaixa()) if (rc.getDespesaOuRecebimento().equals(RegistroCaixa.RECEBIMENTO)) n++;
		return n;
	}

	private void menuDoRecebimento(Activity tab, int posicao, String opcao) throws Exception {
		ListView lv = (ListView) tab.findViewById(R.id.entregarecebimentos_listarecebimentos);
		ocioso();
		// getChildAt counts only the rows laid out on screen, so posicao 0 is the top visible row,
		// and its long-press menu is opened.
		lv.showContextMenuForChild(lv.getChildAt(posicao));
		ocioso();
		escolher(opcao);
	}

	@Test
	public void abrirEExcluirUmCheque() throws Exception {
		Activity mapa = entrar();
		Activity tab = consultar(mapa, 13);
		aba(tab, 3);
		Activity cheque = novoRecebimento(tab, "Cheque de Terceiro");
		((EditText) cheque.findViewById(R.id.editTextBanco)).setText("237");
		((EditText) cheque.findViewById(R.id.EditTextValorCheque)).setText("300");
		((DatePicker) cheque.findViewById(R.id.datePicker)).updateDate(2026, 11, 5);
		gravarE(tab, cheque, R.id.ButtonGravarCheque);

		// Abrir reopens the saved receipt in the cheque editor with its bank and date filled in.
		menuDoRecebimento(tab, 0, "Abrir");
		Intent abrir = shadowOf(tab).peekNextStartedActivityForResult().intent;
		assertEquals(RecebimentoCHEdit.class.getName(), abrir.getComponent().getClassName());
		Activity reaberto = abrir(abrir);
		assertEquals("237", ((EditText) reaberto.findViewById(R.id.editTextBanco)).getText().toString());
		DatePicker data = (DatePicker) reaberto.findViewById(R.id.datePicker);
		assertEquals(2026, data.getYear());
		assertEquals(11, data.getMonth());
		assertEquals(5, data.getDayOfMonth());
		((EditText) reaberto.findViewById(R.id.EditTextValorCheque)).setText("350");
		gravarE(tab, reaberto, R.id.ButtonGravarCheque);
		// Saving the reopened editor changes the stored receipt of delivery 13 instead of adding
		// one, so its first receipt now holds 350.
		assertEquals(350.0, banco().fetchRecebimentoEntrega(13).get(0).getValor(), 0.001);

		menuDoRecebimento(tab, 0, "Excluir");
		ocioso();
		assertEquals(0, lista(tab, R.id.entregarecebimentos_listarecebimentos).getCount());
		assertEquals(0, banco().fetchRecebimentoEntrega(13).size());
	}
}
