/*
 * Manages one SQLite database file held in static fields, so all instances share the same handle
 * and context. abrir opens or creates the file named by the caller. Switching to a different name
 * first closes the old database and deletes its file. getDb lazily reopens a closed handle, and
 * getDir goes through the static singleton, so getInstance must have been called before getDir.
 */
package br.com.daldenex.mobilecast.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class BancoSincronismo {
	/**
	 * Unlike _db, this field belongs to each instance, so a second instance starts with no name
	 * even while the shared handle is open.
	 */
	private String _NOMEBANCOREMESSA;	
	private static SQLiteDatabase   _db;
	private static Context			_context;

	private static BancoSincronismo      		_bancoSincronismo;
	
 
	public BancoSincronismo(Context ctx)
	{
		BancoSincronismo._context = ctx.getApplicationContext();
	}
	
	public boolean abrir(String nomeBanco)
	{
		// switching to another database file discards the previous one
		if (!nomeBanco.equalsIgnoreCase(_NOMEBANCOREMESSA) ) {
			if (_NOMEBANCOREMESSA != null)
				this.destruir();
			_NOMEBANCOREMESSA = nomeBanco;
		}
		
		if ((_db == null) || (!_db.isOpen() )) {
			// This directory is created if missing, but the database opens at nomeBanco exactly as
			// given, not joined to this path.
			String caminhoAplicacaoBanco = "/sdcard/";
			File fileCaminhoAplicacaoBanco = new File(caminhoAplicacaoBanco);
	 		if (!fileCaminhoAplicacaoBanco.exists()) {
				fileCaminhoAplicacaoBanco.mkdir();
			}
										
			_db = SQLiteDatabase.openOrCreateDatabase(_NOMEBANCOREMESSA, null);
		}		
		return _db.isOpen();
	}


	public boolean fechar()
	{
		if (_db != null) {
			if (_db.isOpen())
				_db.close();
		
			// Reports whether the handle ended up closed; with no handle at all it counts as
			// closed.
			return !_db.isOpen();
		}
		else
			return true;		
	}

	/**
	 * Always returns true, whether or not the file existed or the delete worked.
	 */
	public boolean destruir()
	{
		this.fechar();
		String caminhoAplicacaoBanco = "/sdcard/";
		File fileCaminhoAplicacaoBanco = new File(caminhoAplicacaoBanco);
 		if (!fileCaminhoAplicacaoBanco.exists()) {
			fileCaminhoAplicacaoBanco.mkdir();
		}

		String arquivoBancoRemessa = _NOMEBANCOREMESSA;
		File fileArquivoBancoRemessa = new File(arquivoBancoRemessa);
		if (fileArquivoBancoRemessa.exists()) {
			fileArquivoBancoRemessa.delete();
		}		
		return true;
	}	
	
	 public static BancoSincronismo getInstance(Context ctx){
	        if (_bancoSincronismo == null) {
	        	_context = ctx.getApplicationContext();
	            _bancoSincronismo = new BancoSincronismo(_context);
	        }
	        
	        return _bancoSincronismo;
	    }
	 
	 public static void setContext(Context ctx){
		 _context = ctx.getApplicationContext();
	 }
	 
	 public static Context getContexto(){
		 return _context;
	 }

	public SQLiteDatabase getDb(String nomeBanco) {
		// A name is used only when the handle is closed. If "a.db" is already open, getDb("b.db")
		// still returns the "a.db" handle.
		if ( _db == null || !_db.isOpen() ){
			this.abrir(nomeBanco);
		}
		return _db;
	}	
	
	public String getDir(String nomeBanco) {
		return _bancoSincronismo.getDb(nomeBanco).getPath();
	}
	
}
