package br.com.daldenex.mobilecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import br.com.daldenex.mobilecast.classes.Mensagem;

import java.sql.ResultSet;

import org.junit.Test;

import servidor.ServidorEmpresa;

public class SincronismoTest extends AppTeste {

	@Test
	public void oSincronismoDoInicioTrazACargaEAbreOLogin() throws Exception {
		sincronizarDoInicio();

		assertEquals(LoginActivity.class.getName(), proximaTela().getComponent().getClassName());
		assertEquals(500, banco().fetchRomaneios().get(0).getId());
		assertEquals(4, banco().getQtdRegTabela("rota_entregas"));
		ResultSet rs = ServidorEmpresa.banco().createStatement().executeQuery(
				"select count(*) from sincronizacoes where imei='" + ServidorEmpresa.APARELHO_EXEMPLO + "'");
		assertEquals(1, rs.getInt(1));
		boolean registrada = false;
		for (Mensagem m : banco().fetchMensagens()) {
			registrada |= m.getMensagem().matches("Sincronização total realizada em \\d+ segundos com Sucesso!");
		}
		assertTrue(registrada);
	}
}
