/*
 * Runs the app's network jobs on background threads: full data sync, final-load transmission,
 * registration and load requests, error reports, app update download and GCM registration, plus a
 * separate poll for server notices. One lazily created shared instance holds a single
 * worker-thread slot, a progress dialog and the sync start time. Most job methods first check
 * connectivity, stop the previous job, or both, then start a Runnable built by a matching private
 * method. Workers report through CommonUtilities messages and notifications, or post UI changes to
 * a given Handler, and usually clear the thread field when they end. A stop also nulls that field,
 * so the sync worker reads a null field as cancellation and skips its remaining steps.
 */
package br.com.daldenex.mobilecast.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

import br.com.daldenex.mobilecast.ConfiguracaoActivity;
import br.com.daldenex.mobilecast.MapaActivity;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.net.SendDataToWeb;
import br.com.daldenex.mobilecast.net.ServerUtilities;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used through getInstance, so every caller shares the same thread slot and dialog; starting most
 * jobs while another runs stops the older one through forcarParada.
 */
public class SyncUtil {

    /**
     * Created on the first getInstance call and kept for the life of the process, independent of
     * any Context.
     */
    private static SyncUtil instance;
    /**
     * Created and shown by sincronizar and transmitirFinalCarga, dismissed by the worker
     * Runnables; it may still point at a dialog from an earlier job.
     */
    private ProgressDialog pd;
    /**
     * Slot for the current main job; a stop sets it to null, and the sync worker treats a null
     * slot as a request to give up.
     */
    private Thread thread;
    // The update check runs beside a sync, on a thread of its own
    private Thread threadAtualizacoes;
    /**
     * System.nanoTime taken when a sync starts; the sync worker subtracts it to report the elapsed
     * seconds.
     */
    long start;
    

    public ProgressDialog getPd() {
        return pd;
    }

    /**
     * Lets a screen hand in its own dialog, so the registration and load-request workers, which
     * never create one, can still dismiss it when they finish.
     */
    public void setPd(ProgressDialog pd) {
        this.pd = pd;
    }

    /**
     * Lazily creates the shared instance on first use and returns the same object afterwards.
     */
    public static SyncUtil getInstance() {
        if (instance == null) {
            instance = new SyncUtil();
        }
        return instance;
    }

    /**
     * Starts a full sync: the connectivity check and the dialog setup run on the caller's thread,
     * so this must be called from the main thread, while the upload, download, unzip and database
     * load run in the worker from doSincronizar.
     */
    public void sincronizar(final Context context, final Handler handler) {
        if (!CommonUtilities.hasConnection(context)) {
            CommonUtilities.ShowAlertBroadcast("Verifique sua conexão com a internet e tente novamente.",
                    context);

        } else {
            // A previous job still in the slot is interrupted and cleared before the new thread
            // takes its place.
            if (thread != null && !thread.isInterrupted()) {
                forcarParada(context, false);
            }

            pd = new ProgressDialog(context);
            pd.setTitle("Sincronizando...");
            pd.setMessage("Gerando carga. Aguarde...");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
            // Recorded just before the worker starts, so the reported time covers the whole worker
            // run.
            start = System.nanoTime();
            thread = new Thread(doSincronizar(context, handler));
            thread.start();
        }
    }

    /**
     * Builds the sync worker. Its steps are upload pending data and get the archive URL, download,
     * unzip, load into the database, register for GCM, then confirm to the server. Each step runs
     * only while ok is true and, from the upload on, while the thread slot is still set.
     */
    private Runnable doSincronizar(final Context context, final Handler handler) {
        return new Runnable() {
            public void run() {
                try {
                    // Single gate for the whole run; any failed step sets it to false, and later
                    // steps and the final success branch check it.
                    boolean ok = true;
                    String android_id = CommonUtilities.getAndroidKey(context);
                    if (android_id == null) {
                        CommonUtilities.displayMessage(context,
                                "\nImpossível obter chave do aparelho!");
                        ok = false;

                    }
                    String sqliteFile = "";
                    String zipurl = "";
                    if (ok) {
                        CommonUtilities.displayMessage(context, "\nGerando Carga:");

                        // Pending batidas, eventos and posicoes are each wrapped in a one-key JSON
                        // object and sent together in the getCarga call below.
                        JSONArray batidasarray = DaldenexTMSDBAdapter.getInstance(context).fetchUltimasBatidasJSONArray();
                        JSONObject objetoBatidasarray = new JSONObject();
                        objetoBatidasarray.put("batidas", batidasarray);

                        JSONArray eventosarray = DaldenexTMSDBAdapter.getInstance(context).fetchEventosJSONArray();
                        JSONObject objetoEventosarray = new JSONObject();
                        objetoEventosarray.put("eventos", eventosarray);
                        CommonUtilities.displayMessage(context, "\nEnviando Eventos Pendentes: " + eventosarray.length());

                        JSONArray posicoesarray = DaldenexTMSDBAdapter.getInstance(context).fetchPosicoesJSONArray();
                        JSONObject objetoPosicoesarray = new JSONObject();
                        objetoPosicoesarray.put("posicoes", posicoesarray);
                        CommonUtilities.displayMessage(context, "\nEnviando Posições Pendentes: " + posicoesarray.length());

                        // The reply is compared with NAO_CADASTRADO; any other value is used as
                        // the URL of the data archive.
                        zipurl = SendDataToWeb.getInstance().getCarga(android_id, objetoBatidasarray, objetoEventosarray, objetoPosicoesarray, context);
                        // The dialog is closed once the server answers; progress from here on is
                        // shown only through displayMessage.
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // A null slot means forcarParada ran or another job took over and cleared
                        // it, so the sync is treated as stopped.
                        if (thread != null) {
                            ok = !thread.isInterrupted();
                        }else{
                            ok = false;
                        }
                        if (thread != null) {
                            // For an unregistered device, the settings screen's
                            // obtemNomeEEmpresaID is run on the handler's thread, and only if that
                            // screen instance exists.
                            if (zipurl.equalsIgnoreCase("NAO_CADASTRADO")) {
                                CommonUtilities.displayMessage(context, "\nAparelho não registrado!");
                                handler.post(new Runnable() {
                                    public void run() {
                                        if (ConfiguracaoActivity.getInstance() != null) {
                                            ConfiguracaoActivity.getInstance().obtemNomeEEmpresaID();
                                        }
                                    }
                                });
                                ok = false;
                            } else {
                                CommonUtilities.displayMessage(context, "OK!");
                                CommonUtilities.displayMessage(context, "\nDownload da carga: ");
                                // Saves the archive as dados.zip under /sdcard and returns its
                                // path, or null on any download failure.
                                String zip = downloadCargaDados(zipurl, context, "dados.zip");
                                try {
                                    File mFolder = new File("/sdcard/");
                                    if (!mFolder.exists()) {
                                        mFolder.mkdir();
                                    }
                                    // A failed download leaves no archive to open
                                    sqliteFile = zip != null ? Unzip(zip, mFolder.getAbsolutePath()) : "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An empty path covers a failed download, an archive with no
                                // entries, or an exception thrown while unzipping.
                                if (sqliteFile.equalsIgnoreCase("")) {
                                    ok = false;
                                    CommonUtilities.displayMessage(context, "\nImpossível obter dados!");
                                }
                            }
                        }
                    }
                    if (ok) {
                        CommonUtilities.displayMessage(context, " OK!");
                        CommonUtilities.displayMessage(context, "\nAtualizando dados: ");
                        // The path of the last extracted entry is handed to the adapter to load; a
                        // false return stops the sync, interrupts and clears the slot and closes
                        // the dialog.
                        if (!DaldenexTMSDBAdapter.getInstance(context).insereDadosDoBancoSincronismo(sqliteFile, context)) {
                            ok = false;
                            CommonUtilities.displayMessage(context, "\nErro ao atualizar dados!");
                            if (thread != null) {
                                thread.interrupt();
                            }
                            thread = null;
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {
                            // The GCM library checks run before any registration. With no stored
                            // id, GCM registration is requested; otherwise the existing id is sent
                            // to the server with the configured e-mail.
                            GCMRegistrar.checkDevice(context);
                            GCMRegistrar.checkManifest(context);
                            final String regId = GCMRegistrar.getRegistrationId(context);
                            if (regId.equals("")) {
                                GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
                            } else {
                                ServerUtilities.register(context, CommonUtilities.getAndroidKey(context), DaldenexTMSDBAdapter.getInstance(context).fetchConfiguracao().getEmail(), regId);
                            }
                        }
                    }

                    // Tells the server the sync finished, with the app version code; its boolean
                    // result decides between the success and failure branches below.
                    if (ok && thread != null) {
                        CommonUtilities.displayMessage(context, "OK!");
                        CommonUtilities.displayMessage(context, "\nRegistrando no servidor...");
                        ok = SendDataToWeb.getInstance().setSincronizado(android_id, CommonUtilities.getVersionCode(context), "sync");
                    }
                    if (ok && thread != null) {
                        long finish = System.nanoTime();
                        // Integer division truncates to whole seconds, e.g. 12,700,000,000 ns
                        // gives 12.
                        long seconds = (finish - start) / 1000000000;
                        if (pd != null) {
                            pd.dismiss();
                        }
                        CommonUtilities.generateNotification(context, "Sincronização total realizada em " + seconds + " segundos com Sucesso!", true);
                        if (thread != null) {
                            thread.interrupt();
                            thread = null;
                        }
                        thread = null;
                        // Result 1 and finish close the settings screen after a success; the
                        // failure branch sets result 0 and leaves the screen open.
                        ConfiguracaoActivity.getInstante().setResult(1);
                        ConfiguracaoActivity.getInstante().finish();
                    } else {
                        CommonUtilities.displayMessage(context, "\nNão foi possível sincronizar dados!");
                        ConfiguracaoActivity.getInstante().setResult(0);
                        if (thread != null) {
                            thread.interrupt();
                            thread = null;
                        }
                    }
                } catch (Exception e) {
                    if (thread != null) {
                        thread.interrupt();
                        thread = null;
                    }
                    if (pd != null) {
                        pd.dismiss();
                    }
                    if (e.getMessage() != null) {
                        CommonUtilities.displayMessage(context, "\nErro ao sincronizar dados: \n" + e.getMessage());
                    } else {
                        CommonUtilities.ShowAlertBroadcast("Problemas na conexão da internet. Reinicie seu aparelho e tente novamente!", context);
                    }
                    e.printStackTrace();

                }
            }
        };
    }

    /**
     * Streams the file at zipUrl to /sdcard/filename and reports percentage progress through
     * displayProgress. Returns the saved path, or null on a non-200 reply or any exception.
     */
    private String downloadCargaDados(String zipUrl, Context context, String filename) {
        File mFolder = new File("/sdcard/");
        if (!mFolder.exists()) {
            mFolder.mkdir();
        }

        // Removes any earlier copy first, so a path returned by this call always points at data
        // from this download.
        File dadospontozip = new File(mFolder.getAbsolutePath() + "/" + filename);
        if (dadospontozip.exists()) {
            dadospontozip.delete();
        }
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        CommonUtilities.displayProgress(context, "0");
        try {
            URL url = new URL(zipUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            // Shows the size in whole kilobytes, e.g. 153600 bytes shows " 150Kb"; an unknown
            // length (-1) shows " 0Kb".
            CommonUtilities.displayMessage(context, " " + fileLength / 1024 + "Kb");

            // download the file
            input = connection.getInputStream();
            if (!mFolder.exists()) {
                mFolder.mkdir();
            }
            output = new FileOutputStream(mFolder.getAbsolutePath() + "/" + filename);

            byte data[] = new byte[4096];
            long total = 0;
            int paterior = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                output.write(data, 0, count);
                // Percentage of the reported length, e.g. 50000 of 200000 bytes gives 25. It is
                // sent only when it rises, so there are at most about 100 updates; with a length
                // of -1, p stays negative and no progress is sent.
                int p = (int) (total * 100 / fileLength);
                if (p > paterior) {
                    CommonUtilities.displayProgress(context, String.valueOf(p));
                    paterior = p;
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Errors while closing are ignored, and the connection is released whether or not the
            // copy succeeded.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!mFolder.exists()) {
            mFolder.mkdir();
        }
        // Returns the full path, e.g. /sdcard/dados.zip for the name dados.zip.
        return mFolder.getAbsolutePath() + "/" + filename;
    }

    /**
     * Extracts every entry of the archive into DestinyDir, replacing existing files, then deletes
     * the archive. Returns the path of the last entry read, or an empty string for an archive with
     * no entries. Errors are logged and rethrown to the caller.
     */
    public String Unzip(String filename, String DestinyDir) throws Exception {
        try {
            FileInputStream fileInputStream = new FileInputStream(filename);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry zipEntry = null;
            String retorno = "";
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                // Overwritten on every entry, so the method returns the last entry's path; the
                // sync worker expects that path to be the database file.
                retorno = DestinyDir + "/" + zipEntryName;
                File file = new File(retorno);
                // reject entries that would be written outside the destination directory
                String destinoCanonico = new File(DestinyDir).getCanonicalPath() + File.separator;
                // For destination /sdcard, an entry named ../x resolves outside /sdcard/ and stops
                // the extraction with an IOException.
                if (!file.getCanonicalPath().startsWith(destinoCanonico)) {
                    throw new IOException("Entrada inválida no arquivo: " + zipEntryName);
                }
                // An existing file of the same name is removed before the entry is written.
                if (file.exists()) {
                    file.delete();
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    byte buffer[] = new byte[4096];
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 4096);
                    int size = 0;
                    long len = zipEntry.getSize();
                    int total = 0;
                    // Copies the current entry in 4 KB chunks until that entry ends, after which
                    // getNextEntry moves on to the next one.
                    while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                        bufferedOutputStream.write(buffer, 0, size);
                        total += size;
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
            }
            // The archive is deleted only after a full extraction; if an exception is thrown, the
            // archive stays on disk.
            zipInputStream.close();
            File file = new File(filename);
            file.delete();
            return retorno;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Stops any running job in the slot, then downloads and installs the new APK on a worker
     * thread.
     */
    public void atualizarSistema(final Context context) {
        if (thread != null && !thread.isInterrupted()) {
            forcarParada(context, false);
        }
        thread = new Thread(doAtualizacao(context));
        thread.start();
    }

    private Runnable doAtualizacao(final Context context) {
        return new Runnable() {
            public void run() {
                boolean ok = true;
                try {
                    // Without a connection the job alerts the user, interrupts and clears the
                    // slot, and does nothing more.
                    if (!CommonUtilities.hasConnection(context)) {
                        CommonUtilities.ShowAlertBroadcast("Verifique sua conexão com a internet e tente novamente.",
                                context);
                        thread.interrupt();
                        thread = null;
                        ok = false;
                    }

                    if (ok) {
                        CommonUtilities.displayMessage(context, "\nRealizando download do instalador...");
                        // The downloaded installer is used only when the download call returns
                        // true.
                        ok = SendDataToWeb.downloadAPK(context, "http://www.app-server.example/download/tms.apk");
                    }
                    if (ok) {
                        CommonUtilities.displayMessage(context, "\nIniciando instalação da nova versão...");
                        CommonUtilities.instalaAPK(context);
                    }

                } catch (Exception e) {
                    CommonUtilities.displayMessage(context, "\nErro ao Atualizar!!!");
                    e.printStackTrace();


                }
            }
        };
    }

    /**
     * Starts GCM registration on the shared slot, stopping any running job first.
     * forcarRegistroDaldenex decides whether an existing GCM id is sent to the server again.
     */
    public void registrarGCM(final Context context, final String email, final boolean forcarRegistroDaldenex) {
        if (thread != null && !thread.isInterrupted()) {
            forcarParada(context, false);
        }
        thread = new Thread(doRegistrarGCM(context, email, forcarRegistroDaldenex));
        thread.start();
    }

    private Runnable doRegistrarGCM(final Context context, final String _email, final boolean forcarRegistroDaldenex) {
        return new Runnable() {
            public void run() {
                try {
                    // Key and e-mail are kept in CommonUtilities static fields before any network
                    // step; the server register call below reads them from there.
                    CommonUtilities.imei = CommonUtilities.getAndroidKey(context);
                    CommonUtilities.email = _email;
                    boolean ok = true;
                    if (!CommonUtilities.hasConnection(context)) {
                        CommonUtilities.ShowAlertBroadcast("Verifique sua conexão com a internet e tente novamente.",
                                context);
                        thread.interrupt();
                        thread = null;
                        ok = false;
                    }

                    if (ok) {
                        GCMRegistrar.checkDevice(context);
                        GCMRegistrar.checkManifest(context);
                        final String regId = GCMRegistrar.getRegistrationId(context);
                        // With no stored id, only the GCM registration is requested; with an id,
                        // the server is told about it only when forced.
                        if (regId.equals("")) {
                            GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
                        } else {
                            if (forcarRegistroDaldenex) {
                                ServerUtilities.register(context, CommonUtilities.imei, CommonUtilities.email, regId);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure, including the GCM checks, is shown as an alert with the
                    // exception message.
                    CommonUtilities.ShowAlertBroadcast("Erro ao registrar atualização On-line: \n" + e.getMessage(), context);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends an error report on a new thread. The previous thread is interrupted but not waited
     * for, and all EditText changes are posted through the handler so they run on the handler's
     * thread.
     */
    public void enviarRelatorioErro(final Context context, final String report, final Handler handler, final EditText edt) {
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(doEnviarRelatorioErro(context, report, handler, edt));
        thread.start();
    }

    private Runnable doEnviarRelatorioErro(final Context context, final String report, final Handler handler, final EditText edt) {
        return new Runnable() {
            public void run() {
                try {
                    // Posted first, so the text is replaced before the reply lines are appended.
                    handler.post(new Runnable() {
                        public void run() {
                            edt.setText("Enviando relatório de erro...");
                        }
                    });

                    final String retorno = SendDataToWeb.getInstance().enviarRelatorioErro(CommonUtilities.getAndroidKey(context), report, CommonUtilities.getVersionCode(context));
                    // Only a reply equal to OK, in any letter case, counts as success; any other
                    // reply is appended after the error line.
                    if (retorno.equalsIgnoreCase("OK")) {
                        handler.post(new Runnable() {
                            public void run() {
                                edt.append("\nRelatório enviado com sucesso! \nEm breve atualizaremos o sistema com esta correção.");
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                edt.append("\nErro ao enviar relatório... Pedimos desculpas pelo ocorrido.");
                                edt.append("\n" + retorno);
                            }
                        });
                    }
                    thread.interrupt();
                    thread = null;
                } catch (final Exception e) {
                    if (thread != null) {
                        thread.interrupt();
                        thread = null;
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            edt.append("\nErro ao enviar relatório... Pedimos desculpas pelo ocorrido.");
                            edt.append("\nErro:" + e.getMessage());
                        }
                    });
                }
            }
        };
    }

    /**
     * Interrupts and clears the job slot. Interrupt only sets the thread's flag, so a running job
     * notices the stop only when it checks the slot or the flag. showmsg controls whether the user
     * is told.
     */
    public void forcarParada(Context context, boolean showmsg) {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (showmsg) {
            CommonUtilities.ShowAlertBroadcast("Processo interrompido!", context);
        }
    }

    /**
     * Uses its own thread field, so it neither stops nor is stopped by the job in the main slot.
     */
    public void verificaAtualizacoes(final Context context) {
        threadAtualizacoes = new Thread(doVerificaAtualizacoes(context));
        threadAtualizacoes.start();
    }

    /**
     * Polls the server for pending notices and handles each array element. An acao of sincronizar
     * or atualizar sets the matching flag on the map screen, notifies the user and acknowledges
     * with sync or atu. Elements without acao are shown as messages and acknowledged with their
     * sis94_id.
     */
    private Runnable doVerificaAtualizacoes(final Context context) {
        return new Runnable() {

            public void run() {
                boolean ok = true;
                String android_id = CommonUtilities.getAndroidKey(context);
                if (android_id == null) {
                    CommonUtilities.displayMessage(context, "\nImpossível obter chave do aparelho!");
                    ok = false;

                }
                if (ok) {
                    CommonUtilities.displayMessage(context, "\nConectando servidor:");
                    JSONArray jArray = SendDataToWeb.getInstance().getAtualizacoes(android_id);
                    // A null array means nothing was received, and the message list is not
                    // refreshed.
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = null;
                            try {
                                json_data = jArray.getJSONObject(i);
                            } catch (JSONException e) {
                                if (threadAtualizacoes != null) {
                                    threadAtualizacoes.interrupt();
                                    threadAtualizacoes = null;
                                }
                                e.printStackTrace();
                                return;
                            }
                            try {
                                // getString throws when acao is missing, which sends the element
                                // to the message branch in the catch below.
                                String acao = json_data.getString("acao");
                                // An acao with any other value is skipped without acknowledgement.
                                if (acao != null && acao.equalsIgnoreCase("sincronizar")) {
                                    MapaActivity.getInstance(context).setPrecisaSincronizar(true);
                                    CommonUtilities.generateNotification(context, "Você tem novas atualizações...", false);
                                    SendDataToWeb.getInstance().setNotificacaoRecebida(CommonUtilities.getAndroidKey(context),
                                            CommonUtilities.getVersionCode(context), "sync");
                                } else if (acao != null && acao.equalsIgnoreCase("atualizar")) {
                                    CommonUtilities.generateNotification(context, "Aplicativo desatualizado. Por favor atualizar...", false);
                                    MapaActivity.getInstance(context).setPrecisaAtualizar(true);
                                    SendDataToWeb.getInstance().setNotificacaoRecebida(CommonUtilities.getAndroidKey(context),
                                            CommonUtilities.getVersionCode(context), "atu");
                                }
                            } catch (Exception e) {
                                try {
                                    String sis94_id = json_data.getString("sis94_id");
                                    String sis94_mensagem = json_data.getString("sis94_mensagem");
                                    CommonUtilities.generateNotification(context, sis94_mensagem, true);
                                    // An empty or null id skips the acknowledgement, but the
                                    // notification has already been shown.
                                    if (sis94_id != null && !sis94_id.equalsIgnoreCase("")) {
                                        SendDataToWeb.getInstance().setNotificacaoRecebida(CommonUtilities.getAndroidKey(context),
                                                CommonUtilities.getVersionCode(context), sis94_id);

                                    }
                                } catch (Exception e1) {
                                    if (threadAtualizacoes != null) {
                                        threadAtualizacoes.interrupt();
                                        threadAtualizacoes = null;
                                    }
                                }
                            }
                        }
                        // Refreshes the stored message list after every element has been handled.
                        CommonUtilities.atualizaListaMensagens(context);
                        if (threadAtualizacoes != null) {
                            threadAtualizacoes.interrupt();
                            threadAtualizacoes = null;
                        }
                    }
                }

            }
        };
    }

    /**
     * Stops any running job, then, if online, shows a dialog and sends the finished load with the
     * given KM on the shared slot.
     */
    public void transmitirFinalCarga(final Context context, final Handler handler, final String KM) {
        if (thread != null && !thread.isInterrupted()) {
            forcarParada(context, false);
        }

        if (!CommonUtilities.hasConnection(context)) {
            CommonUtilities.ShowAlertBroadcast("Verifique sua conexão com a internet e tente novamente.", context);

        } else {
            pd = new ProgressDialog(context);
            pd.setTitle("Transmitindo...");
            pd.setMessage("Transmitindo a Finalização da Carga...");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
            thread = new Thread(doTransmitirFinalCarga(context, handler, KM));
            thread.start();
        }
    }

    /**
     * Builds one JSON object with the current romaneio in a one-item cargas array, KM, the device
     * key and pending batidas, eventos and posicoes. It posts the object and reports the reply
     * through the handler.
     */
    private Runnable doTransmitirFinalCarga(final Context context, final Handler handler, final String KM) {
        return new Runnable() {
            public void run() {

                try {
                    JSONObject objetoParaTransmissao = new JSONObject();
                    
                    JSONObject jo = DaldenexTMSDBAdapter.getInstance(context).fetchRomaneio().toJSON(context);
                    JSONArray ja = new JSONArray();
                    ja.put(jo);

                    String android_id = CommonUtilities.getAndroidKey(context);
                    JSONArray batidasarray = DaldenexTMSDBAdapter.getInstance(context).fetchUltimasBatidasJSONArray();
                    JSONArray eventosarray = DaldenexTMSDBAdapter.getInstance(context).fetchEventosJSONArray();
                    JSONArray posicoesarray = DaldenexTMSDBAdapter.getInstance(context).fetchPosicoesJSONArray();
                    try {
                        objetoParaTransmissao.put("cargas", ja);
                        objetoParaTransmissao.put("KM", KM);
                        objetoParaTransmissao.put("imei", android_id);
                        objetoParaTransmissao.put("batidas", batidasarray);
                        objetoParaTransmissao.put("eventos", eventosarray);
                        CommonUtilities.displayMessage(context, "\nEnviando Eventos Pendentes: " + eventosarray.length());
                        objetoParaTransmissao.put("posicoes", posicoesarray);
                        CommonUtilities.displayMessage(context, "\nEnviando Posições Pendentes: " + posicoesarray.length());
                    } catch (JSONException jSONException) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        jSONException.printStackTrace();
                    }

                    String result = SendDataToWeb.getInstance().sendHttpPost("http://www.app-server.example/php/android_tms/save_final_carga.php", objetoParaTransmissao);

                    // A null reply means no answer, and the user is asked to retry later.
                    if (result == null) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        handler.post(new Runnable() {
                            public void run() {
                                CommonUtilities.displayMessage(context, "Sem retorno na transmissão do romaneio! Tente novamente em alguns instantes...");
                            }
                        });
                    } else if (result.contains("OK")) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        handler.post(new Runnable() {
                            public void run() {
                                DaldenexTMSDBAdapter.getInstance(context).updateSituacaoRomaneio("Finalizado");
                                CommonUtilities.displayMessage(context, "\nRomaneio Finalizado Com Sucesso!");
                            }
                        });
                    } else {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        handler.post(new Runnable() {
                            public void run() {
                                CommonUtilities.displayMessage(context, "\nErro ao Finalizar Romaneio!");

                            }
                        });
                    }
                    // Clears the slot after a reply of any kind; exceptions are handled by the
                    // catch below.
                    thread.interrupt();
                    thread = null;
                } catch (Exception e) {
                    if (thread != null) {
                        thread.interrupt();
                        thread = null;
                    }
                    if (pd != null) {
                        pd.dismiss();
                    }
                    if (e.getMessage() != null) {
                        CommonUtilities.displayMessage(context, "\nErro ao Finalizar Romaneio: \n" + e.getMessage());
                    } else {
                        CommonUtilities.ShowAlertBroadcast("Problemas na conexão da internet. Reinicie seu aparelho e tente novamente!", context);
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends a registration request on a worker thread when online. The arguments are passed to
     * doSolicitarCadastro in (nome, empresa) order, which matches its parameters.
     */
    public void solicitarCadastro(final Context context, final String empresa_input, final String nome_input) {
        if (!CommonUtilities.hasConnection(context)) {
            CommonUtilities.ShowAlertBroadcast("Verifique sua conexão com a internet e tente novamente.", context);

        } else {

            thread = new Thread(doSolicitarCadastro(context, nome_input, empresa_input));
            thread.start();
        }
    }

    private Runnable doSolicitarCadastro(final Context context, final String nome, final String empresa) {
        return new Runnable() {

            public void run() {
                boolean ok = true;
                try {
                    String android_id = CommonUtilities.getAndroidKey(context);
                    if (android_id == null) {
                        CommonUtilities.displayMessage(context, "\nImpossível obter chave do aparelho!");
                        ok = false;
                    }
                    if (ok) {
                        CommonUtilities.displayMessage(context, "Conectando servidor:");
                        String retorno = SendDataToWeb.getInstance().enviarSolicitacaoCadastro(android_id, nome, empresa);
                        // Any reply containing OK counts as accepted; otherwise the reply text
                        // itself is shown. The dialog, if one was set through setPd, is closed in
                        // both cases.
                        if (retorno.contains("OK")) {
                            CommonUtilities.displayMessage(context, "\nSolicitação enviada!");
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {
                            CommonUtilities.displayMessage(context, retorno);

                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                        // Interrupts the thread but leaves the slot set, so a later job start will
                        // interrupt it again before replacing it.
                        thread.interrupt();
                    }
                } catch (Exception e) {
                    CommonUtilities.displayMessage(context, "\nErro ao sincronizar dados: \n" + e.getMessage());
                    e.printStackTrace();
                    if (thread != null) {
                        thread.interrupt();
                        thread = null;
                    }
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            }
        };
    }

    /**
     * Sends a load request with its password on a worker thread when online; the user is told to
     * sync afterwards to receive the load.
     */
    public void solicitarCarga(final Context context, final String carga, final String senha) {
        if (!CommonUtilities.hasConnection(context)) {
            CommonUtilities.ShowAlertBroadcast("Verifique sua conexão com a internet e tente novamente.", context);

        } else {
            thread = new Thread(doSolicitarCarga(context, carga, senha));
            thread.start();
        }
    }

    private Runnable doSolicitarCarga(final Context context, final String carga, final String senha) {
        return new Runnable() {

            public void run() {
                boolean ok = true;
                try {
                    String android_id = CommonUtilities.getAndroidKey(context);
                    if (android_id == null) {
                        CommonUtilities.displayMessage(context, "\nImpossível obter chave do aparelho!");
                        ok = false;
                    }
                    if (ok) {
                        CommonUtilities.displayMessage(context, "Conectando servidor:");
                        String retorno = SendDataToWeb.getInstance().enviarSolicitacaoCarga(android_id, carga, senha);
                        // Any reply containing OK counts as accepted; otherwise the reply text is
                        // shown. A dialog set through setPd is closed in both cases.
                        if (retorno.contains("OK")) {
                            CommonUtilities.displayMessage(context, "\nSolicitação realizada! Realize um sincronismo em alguns instantes...");
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } else {
                            CommonUtilities.displayMessage(context, retorno);
                            if (pd != null) {
                                pd.dismiss();
                            }
                        }
                        thread.interrupt();
                    }
                } catch (Exception e) {
                    // Shows the exception message, then interrupts and clears the slot and closes
                    // any dialog.
                    CommonUtilities.displayMessage(context, "\nErro ao sincronizar dados: \n" + e.getMessage());
                    e.printStackTrace();
                    if (thread != null) {
                        thread.interrupt();
                        thread = null;
                    }
                    if (pd != null) {
                        pd.dismiss();
                    }
                }

            }
        };
    }
}
