package br.com.daldenex.mobilecast.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.Toast;

import br.com.daldenex.mobilecast.MensagensActivity;
import br.com.daldenex.mobilecast.R;
import br.com.daldenex.mobilecast.classes.Mensagem;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CommonUtilities 
{

    // give your server registration url here
    public static final String SERVER_URL = "http://www.app-server.example/php/gcm_server_php/register_tms.php";

    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 

    public static final String EXTRA_MESSAGE = "message";

    public static final String EXTRA_PROGRESS = "progress";

    public static final String EXTRA_ALERT_MENSAGE = "alert_mes";

    public static final String EXTRA_NOME = "nome";

    public static final String EXTRA_EMAIL = "email";

    // Tag para o log
    public static final String TAG = "Rastreador TMS";

    // Nome das actions broadcast
    public static final String DISPLAY_MESSAGE_ACTION = "com.daldenex.DISPLAY_MESSAGE";

    public static final String DISPLAY_ATUALIZA_LISTA_MESSAGENS_ACTION = "com.daldenex.DISPLAY_ATUALIZA_LISTA_MESSAGENS_ACTION";

    public static final String DADOS_PROGRESS_ACTION = "com.daldenex.DADOS_PROGRESS";
    
    public static final String DADOS_VEND_ACTION = "com.daldenex.DADOS_VEND";

    public static final String SHOW_ALERT_ACTION = "com.daldenex.SHOW_ALERT";
     
    // Variavel global que representa a chave única registrado pra cada usuario
    public static String email; 

    // Variavel global que representa o identificador único do aparelho
    public static String imei; 

    /**
     * Notifica para a tela todas as mensagens recebidas
     *
     * @param context
     * @param message
     */
    public static void displayMessage(Context context, String message) 
    {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
    
    /**
     * Notifica para a tela o progresso
     *
     * @param context
     * @param prog
     */
    public static void displayProgress(Context context, String prog) 
    {
        Intent intent = new Intent(DADOS_PROGRESS_ACTION);
        intent.putExtra(EXTRA_PROGRESS, prog);
        context.sendBroadcast(intent);
    }
    
    
    /**
     * Notifica a tela para atualizar a lista de mensagens
     *
     * @param context
     */
    public static void atualizaListaMensagens(Context context) 
    {
        Intent intent = new Intent(DISPLAY_ATUALIZA_LISTA_MESSAGENS_ACTION);
        context.sendBroadcast(intent);
    }

    /**
     * Recupera a chave unica do aparelho(IMEI).
     * 
     * @param context
     */
    public static String getAndroidKey(Context context)
    {  
        //pega aparelho com Telefone
        TelephonyManager mTelephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
        // Falls back to Settings.Secure.ANDROID_ID when telephony gives no device id, as on
        // devices without a phone.
        if (mTelephony.getDeviceId() != null)  
            return mTelephony.getDeviceId();
        else
            return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
            
    } 
    
    /**
     * Recupera o codigo da ultima versao que foi instalado no aparelho.
     * 
     * @param context
     */
    public static String getVersionCode(Context context)
	{
		String vc = "";
		try 
		{
			// Stays "" if the package lookup fails.
			vc = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return vc ;

	}
    
    /**
     * Recupera o nome da ultima versao que foi instalado no aparelho.
     * 
     * @param context
     */
    public static String getVersionName(Context context)
	{
		String vn = "";
		
		String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    String aparelho = "";
	    
	    // Avoids repeating the maker: maker "ABC" with model "ABC X1" gives "ABC X1", not "ABC ABC
	    // X1".
	    if (model.startsWith(manufacturer)) 
	    	aparelho = model;
	    else
	    	aparelho = manufacturer+ " " +model;
	    
	    
		try 
		{
			// For example "ABC X1 v.2.3". It is "" if the lookup fails, even though the device
			// name is known.
			vn = aparelho + " v."+context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName ;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return vn ;

	}

    /**
     * Gera a notificacao para o android
     * 
     * @param context
     * @param message
     * @param registrar true = registra a notificacao no app, false = somente exibe no android
     */
    @SuppressWarnings("deprecation")
	public static void generateNotification(Context context, String message, boolean registrar) 
    {
    	 // Only when registrar is true is the message stored, so it shows in the in-app message
    	 // list.
    	 if (registrar)
    	 {
        
    		Mensagem mens = new Mensagem();
             mens.setMensagem(message);
             
 			Date data_completa = new Date();
 			// 24-hour dd-MM-yyyy, which is not the yyyy-MM-dd order that agora() uses.
 			DateFormat hora_formatada = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
 			//hora no formato 24hrs
 			mens.setData(hora_formatada.format( new Date ( new Date().getTime() ) ));
     		mens.setAssunto("Nova Notificação!");
     		
     		try
     		{
     			// A failed insert still lets the system notification show.
     			DaldenexTMSDBAdapter.getInstance(context).insertMensagem(mens);
     		}catch (Exception e) {}
    	 }
    	 
         int icon = R.drawable.logo32; 
         long when = System.currentTimeMillis(); 
         NotificationManager notificationManager = (NotificationManager)
                 context.getSystemService(Context.NOTIFICATION_SERVICE);

         Notification notification = new Notification(icon, message, when);
         String title = "Rastreador";
         
         //Push qual tela deve ser aberta ao clicar no popup de notificacao no mobile
         Intent notificationIntent = new Intent(context, MensagensActivity.class);
         notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                 Intent.FLAG_ACTIVITY_SINGLE_TOP);
         // Request code 0 with no flags, so every call shares one PendingIntent that opens
         // MensagensActivity.
         PendingIntent intent = PendingIntent.getActivity(context, 0,
                 notificationIntent, 0);
         
         //Envia a notificacao
         notification.setLatestEventInfo(context, title, message, intent);
         notification.flags |= Notification.FLAG_AUTO_CANCEL;
         notification.defaults |= Notification.DEFAULT_SOUND; 
         // Id 0 every time, so each notification replaces the one before.
         notificationManager.notify(0, notification);
          
         try
         {
        	 //Atualiza tela de mensagens para exibir caso a mesma esteja aberta.
             atualizaListaMensagens(context);
         }catch (Exception e) {}
         
    }

    public static boolean isMockSettingsON(Context context) 
    {
        return false;
    }

    public static boolean areThereMockPermissionApps(Context context) 
    {  
        return false; 
    }

    /**
     * Verifica se existe acesso a internet pelo celular
     * 
     * @param context
     */
    public static boolean hasConnection(Context context)
    {
        boolean resp = false;
        
        try
        {
        
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    
            // True as soon as any network reports connected. False when none does or the lookup
            // throws.
            NetworkInfo[] networkinfo = cm.getAllNetworkInfo(); 
    
            for (NetworkInfo nwi : networkinfo)
            {
                if (nwi.isConnected())
                {
                    //Tem conexao com a internet
                    return true;  
                }
            }
        }catch (Exception e) {}
        
        return resp;
    }
	
    /**
     * Instala o apk do aplicativo
     * 
     * @param context
     */
	public static boolean instalaAPK(Context context)
	{
		boolean resp = false;

        try
		{
            Environment.getExternalStorageDirectory();
            String instalador = "/sdcard/trackline.apk";
            File file = new File(instalador);
            if (!file.exists())
            {
            	 ShowAlertBroadcast("Instalador não encontrado!", context);
            } 
            else if (!assinaturaConfere(context, instalador))
            {
            	 ShowAlertBroadcast("Ocorreu um erro ao tentar executar o instalador, tente novamente...", context);
            }
            else
            {
	        	// Reached only when the archive exists and its signatures match the installed app.
	        	Intent intent = new Intent(Intent.ACTION_VIEW);
	    		intent.setDataAndType(Uri.fromFile(new File(instalador)), "application/vnd.android.package-archive");
	    	    context.startActivity(intent);
	    	    resp = true;
            }
		} catch (Exception e) { 
			ShowAlertBroadcast("Ocorreu um erro ao tentar executar o instalador, tente novamente...", context);
		}
        return resp;
	}

	/**
	 * Verifica se o apk foi assinado com as mesmas assinaturas do aplicativo instalado
	 */
	private static boolean assinaturaConfere(Context context, String caminho) throws PackageManager.NameNotFoundException
	{
		PackageManager pm = context.getPackageManager();
		PackageInfo arquivo = pm.getPackageArchiveInfo(caminho, PackageManager.GET_SIGNATURES);
		// An archive that cannot be parsed or has no signatures is refused.
		if (arquivo == null || arquivo.signatures == null || arquivo.signatures.length == 0)
			return false;
		Signature[] instalado = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		// The sets must match exactly: same count, and every archive signature present in the
		// installed ones. For example, installed {A,B} against archive {A} fails on the count.
		if (instalado == null || instalado.length != arquivo.signatures.length)
			return false;
		for (Signature s : arquivo.signatures)
		{
			if (!Arrays.asList(instalado).contains(s))
				return false;
		}
		return true;
	}
	
	/**
     * Notifica o usuário de alerta de mensagens na tela
     *
     * @param msg
     * @param context
     */
    public static void ShowAlertBroadcast(String msg, Context context) 
    {
        // A broadcast rather than a dialog, so it needs no Activity. A receiver of
        // SHOW_ALERT_ACTION has to display it.
        Intent intent = new Intent(SHOW_ALERT_ACTION);
        intent.putExtra(EXTRA_ALERT_MENSAGE, msg);
        context.sendBroadcast(intent);
    }
	
	
	/**
	 * Mostra um alerta com apenas um botao OK..
	 * 
     * @param msg
     * @param context
	 */
	public static void ShowAlert(String msg, Context context)
	{
		try
		{
			// Needs an Activity context. If building or showing fails, it falls back to a Toast,
			// and a failing Toast is ignored.
			final AlertDialog alert = new AlertDialog.Builder(context).create();
			alert.setTitle(R.string.app_name);
			alert.setMessage(msg); 
			alert.setButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					alert.dismiss();
				}
				
			});
			alert.show();
		}catch (Exception e) {
			try {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			} catch (Exception e2) {}
		}
	}
	
	
	/**
	 * Variavel para guardar a ProgressDialog
	 */
	private static ProgressDialog pd;
	
	/**
	 * Mostra o circulo de carregamento
	 * 
     * @param msg
     * @param context
	 */
	public static void showProgressIndeterminate(String msg, Context context)
	{
		// Only one dialog is tracked. A second call replaces pd without closing the first.
		pd = new ProgressDialog(context);
		pd.setMessage(msg);
		pd.show();
	}

	/**
	 * Esconde o circulo de carregamento
	 */
	public static void hideProgressIndeterminate()
	{
		if (pd != null)
		{
			pd.dismiss();
		}
	}
	
	/**
	 * Uses the default locale's currency symbol and separators.
	 */
	public static String currToString(Double x)
	{

		NumberFormat curFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
	    String rett = curFormatter.format(x);
	    return rett;
	}
	
	/**
	 * Exactly 5 decimals. Where "." groups and "," separates decimals, 1234.5 formats as
	 * "1.234,50000" and returns "1234.50000".
	 */
	public static String doubleToString(Double x) 
	{
		NumberFormat nmbFormatter = NumberFormat.getInstance();
		nmbFormatter.setMinimumFractionDigits(5);
		nmbFormatter.setMaximumFractionDigits(5);

		nmbFormatter.setGroupingUsed(true);

		if (nmbFormatter instanceof DecimalFormat) {
			DecimalFormat decimalFormat = (DecimalFormat) nmbFormatter;
			decimalFormat.setDecimalSeparatorAlwaysShown(true);
		}

		String rett = nmbFormatter.format(x);
		rett = rett.replace(".", "");
		rett = rett.replace(",", ".");
		return rett;
	}
	
	/**
	 * Same as the one-argument form with digitos decimals. For example, digitos 2 turns 1234.5
	 * into "1234.50" in that locale.
	 */
	public static String doubleToString(Double x, int digitos) 
	{
		NumberFormat nmbFormatter = NumberFormat.getInstance();
		nmbFormatter.setMinimumFractionDigits(digitos);
		nmbFormatter.setMaximumFractionDigits(digitos);

		nmbFormatter.setGroupingUsed(true);

		if (nmbFormatter instanceof DecimalFormat) 
		{
			DecimalFormat decimalFormat = (DecimalFormat) nmbFormatter;
			decimalFormat.setDecimalSeparatorAlwaysShown(true);
		}

		String rett = nmbFormatter.format(x);
		rett = rett.replace(".", "");
		rett = rett.replace(",", ".");
		return rett;
	}
	
	/**
	 * Rounds to a whole number with default-locale grouping. For example, 1234.6 gives "1.235"
	 * where "." groups.
	 */
	public static String doubleToIntToString(Double x)
	{
		NumberFormat nmbFormatter = NumberFormat.getInstance();

		nmbFormatter.setMinimumFractionDigits(0);
		nmbFormatter.setMaximumFractionDigits(0);

		String rett = nmbFormatter.format(x);

		return rett;
	}
	
	
	public static boolean isInteger(String str)
	{
		boolean rett = false;
		try
		{
			// True only for an optional sign and digits within int range. So "12.0", "3000000000",
			// "" and null all give false.
			Integer.valueOf(str);
			rett = true;
		}
		catch (Exception e) {
			rett = false;
		}
		return rett;
	}
	
	/**
	 * Compares only year, month and day of month in the default time zone. The sign matters, not
	 * the size: dates one month apart in the same year give 1, whatever the days.
	 */
	public static int comparaDataSemHora(Date date1, Date date2) 
	{
		int rett = 0;
		
		if (date1.getYear() != date2.getYear())
		{
			rett = date1.getYear() - date2.getYear();
		} else if (date1.getMonth() != date2.getMonth())
		{
			rett = date1.getMonth() - date2.getMonth();
		} else
		{
			rett = date1.getDate() - date2.getDate();
		}
		
		return rett;
	}

	/**
	 * CopyStream, usado para copiar stream de e{@link InputStream} para um {@link OutputStream}.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
		try
		{
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			
			for (;;)
			{
				// Reads until end of stream. Neither stream is closed here, and an exception ends
				// the copy.
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		}
		catch (Exception ex) {}
	}

	public static void setGroupIndicatorToRight(WindowManager wm, Resources resources, ExpandableListView lv) 
	{
		// Get the screen width
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// The bounds run from 35 to 5 units in from the right edge.
		int width = dm.widthPixels;

		// Position the indicator in the right margin.
		lv.setIndicatorBounds(width - getDipsFromPixel(35, resources), width - getDipsFromPixel(5, resources));
	}

	/**
	 * Multiplies by density and rounds to the nearest pixel: 35 at density 1.5 gives (int)(52.5 +
	 * 0.5) = 53.
	 */
	private static int getDipsFromPixel(float pixels, Resources resources) 
	{
		// Get the screen's density scale
		final float scale = resources.getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}
	
	/**
	 * Retorna a data / hora atual do aparelho
     * @return data no formato yyyy-MM-dd HH:mm:ss
	 */
	
	public static String agora()
	{
		String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
	    Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
	    // A new formatter on each call, since SimpleDateFormat instances must not be shared across
	    // threads.
	    return sdf.format(cal.getTime());
	}
	
	/**
	 * Converte de String uma data no formato SQL YYYY-MM-DD HH:mm:ss
     * @param dateString no formato yyyy-MM-dd HH:mm:ss
	 * @return Date
	 */
	public static Date convertToDate(String dateString) {
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    // On a parse failure the current time is returned, not null.
	    Date convertedDate = new Date();
	    try {
	        convertedDate = dateFormat.parse(dateString);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    return convertedDate;
	}

}
