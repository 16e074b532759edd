package br.com.daldenex.mobilecast.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import br.com.daldenex.mobilecast.classes.Configuracao;
import br.com.daldenex.mobilecast.classes.Romaneio;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Service that regularly adds the last stored position, with a reverse-geocoded address, to the
 * local queue while a romaneio is open.
 */
public class SendLocationToWeb extends Service {

    /**
     * Runs are posted to the looper of the service's own thread, so the geocoder lookup stays off
     * the main thread.
     */
    private Handler mHandler;
    private HandlerThread mThread;
    /**
     * Default delay in ms. It is replaced by tempo_envio_pos_gps_mc seconds when that setting is
     * positive.
     */
    private long INTERVAL = 60000;
    private Runnable mRunnable;
    private Context context;
    private Configuracao mConfiguracao;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Executa quando o servico for criado
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mConfiguracao = DaldenexTMSDBAdapter.getInstance(context).fetchConfiguracao();
        mThread = new HandlerThread("SendLocationToWeb");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());

        mRunnable = new Runnable() {
            @Override
            public void run() {
                startService();
            }
        };
        // The first run is immediate. Each run posts the next one, so only one run is ever
        // pending.
        mHandler.post(mRunnable);
    }

    /**
     * Executa quando o servico for destruido
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop ends with the service: its pending run is dropped with the thread
        mThread.quit();
        Intent broadcastIntent = new Intent("RestartServiceReceiver");
        sendBroadcast(broadcastIntent);
    }

    /**
     * Executa quando o servico for startado
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The loop starts in onCreate, so a later start command does not post a second run.
        return START_STICKY;
    }

    /**
     * Enfileira periodicamente a posicao atual para envio ao servidor
     */
    private void startService() {
        try {
            Romaneio mRomaneioAtual = DaldenexTMSDBAdapter.getInstance(context).fetchRomaneio();

            // Read again on every run so the interval and the position follow the latest stored
            // settings.
            mConfiguracao = DaldenexTMSDBAdapter.getInstance(context).fetchConfiguracao();

            if (mConfiguracao.getTempo_envio_pos_gps_mc() > 0) {
                // Seconds to milliseconds: a setting of 45 gives 45000.
                INTERVAL = (mConfiguracao.getTempo_envio_pos_gps_mc() * 1000);
            }

            //enfileira a posicao somente se já tiver uma ultima localizacao e um romaneio em aberto
            if (mConfiguracao.getLatitude_atual() != 0 && mRomaneioAtual != null && !mRomaneioAtual.getStatus().equalsIgnoreCase("Finalizado") && mRomaneioAtual.getId() != 0) {

                String local = "";

                if (CommonUtilities.hasConnection(this)) {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    // Asks for at most one result. The address stays "" when offline, when
                    // nothing matches or when the lookup fails.
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocation(mConfiguracao.getLatitude_atual(), mConfiguracao.getLongitude_atual(), 1);
                    } catch (Exception e) {
                    }
                    List<String> address = new ArrayList<String>();

                    if (addresses != null && addresses.size() > 0) {
                        if (!TextUtils.isEmpty(addresses.get(0).getAddressLine(0)))
                            address.add(addresses.get(0).getAddressLine(0));

                        if (!TextUtils.isEmpty(addresses.get(0).getLocality()))
                            address.add(addresses.get(0).getLocality());

                        if (!TextUtils.isEmpty(addresses.get(0).getAdminArea()))
                            address.add(addresses.get(0).getAdminArea());
                    }

                    if (!address.isEmpty()) {
                        local = TextUtils.join(", ", address);
                    }
                }

                // Fields are joined with "@@" in a fixed order: latitude, longitude, time, speed,
                // address, romaneio id, transporte id, motorista id. Any comma in the speed
                // becomes a dot. An empty address leaves "@@@@" between speed and romaneio id.
                DaldenexTMSDBAdapter.getInstance(context).insertFila("sendCurrentLocation",
                        String.valueOf(mConfiguracao.getLatitude_atual()) + "@@" +
                                String.valueOf(mConfiguracao.getLongitude_atual()) + "@@" +
                                mConfiguracao.getHora_atual() + "@@" +
                                String.valueOf(mConfiguracao.getVelocidade_atual()).replace(",", ".") + "@@" + local + "@@" +
                                mRomaneioAtual.getId() + "@@" + mRomaneioAtual.getTransporte_id() + "@@" + mRomaneioAtual.getMotorista_id());

            }

            mHandler.postDelayed(mRunnable, INTERVAL);
        } catch (Exception e) {
            // Also rescheduled on failure, so an error such as a database fault never ends the
            // loop.
            mHandler.postDelayed(mRunnable, INTERVAL);
        }

    }
}
