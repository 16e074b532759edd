/*
 * Runs the workday (jornada) punch screen for the driver and for helpers. Every punch goes through
 * registraJornada, which refuses it during a leave period or when no latitude is stored, and
 * otherwise writes a local batida record and a queue entry. onCreate reads the stored Configuracao
 * to enable the driver buttons and then wires the click handlers. Driver start and end either run
 * their checks directly or, when a driver password is required, go through the password dialog
 * built in onCreateDialog. Helper buttons set the inicio field and open a shared
 * registration-number dialog that reads it later; only driver punches change the stored status and
 * close the screen.
 */
package br.com.daldenex.mobilecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.daldenex.mobilecast.classes.Ajudante;
import br.com.daldenex.mobilecast.classes.Configuracao;
import br.com.daldenex.mobilecast.classes.PeriodoFolga;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;
import br.com.daldenex.mobilecast.utils.CommonUtilities;

import java.util.Date;
import java.util.List;

/**
 * Dialogs with an id are requested through showDialog and built in onCreateDialog; Activity keeps
 * each built dialog per id, so the views captured by a dialog's listeners are the same objects on
 * every later display.
 */
public class JornadaActivity extends Activity{
	
	Button btnIniciarMotorista,btnIniciarAjudante,btnFinalizarMotorista,btnFinalizarAjudante, btnBatidas;
	TextView tv_status;
	
	private static final String TAG = "JornadaActivity";
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog's switch; each must be distinct
	 * because the id alone selects which dialog is built and kept.
	 */
	private final static int DIALOG_SN_INICIO 		 = 1;
	private final static int DIALOG_TEXT_ENTRY 		 = 2;
	private final static int DIALOG_ERRO_BATIDA		 = 3;
	private final static int DIALOG_SN_INICIO_INTER  = 4;
	private final static int DIALOG_SOLICITA_SENHA   = 5;
	
	/**
	 * Set to true by the helper start button and to false by the helper end button before the
	 * shared DIALOG_TEXT_ENTRY dialog opens; the dialog reads it only when OK is pressed, so the
	 * last button tapped decides the punch type.
	 */
	private boolean inicio;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        

        setContentView(R.layout.jornada);
        
        btnIniciarMotorista    = (Button)findViewById(R.id.jornada_btn_iniciarmoto);
        btnFinalizarMotorista  = (Button)findViewById(R.id.jornada_btn_finalizarmoto);
        
        btnIniciarAjudante    = (Button)findViewById(R.id.jornada_btn_iniciarajud);
        btnFinalizarAjudante  = (Button)findViewById(R.id.jornada_btn_finalizarajud);
        
        btnBatidas  		  = (Button)findViewById(R.id.jornada_btn_batidas);
        
        
        tv_status = (TextView)findViewById(R.id.jornada_tv_status);
        
        
        
        
        // The batidas button is hidden only when the flag equals N in any letter case; a null
        // value or any other text keeps it visible. The same stored value is later used as the
        // password that opens BatidasActivity.
        if(DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getSnVerBatidas() != null &&  
        		DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getSnVerBatidas().equalsIgnoreCase("N")){
        	btnBatidas.setVisibility(Button.GONE);
        }
        
        // Status 1 disables start and shows Iniciada; status 0 disables finish and shows
        // Finalizada. Any other value leaves both buttons enabled and the label as the layout set
        // it.
        if(DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getStatusJornada() == 1)
        {
        	btnIniciarMotorista.setEnabled(false);
        	tv_status.setText("Iniciada"); 
        }
        else{
        	btnIniciarMotorista.setEnabled(true);
        }
        
        if(DaldenexTMSDBAdapter.getInstance(this).fetchConfiguracao().getStatusJornada() == 0)
        {
        	btnFinalizarMotorista.setEnabled(false);
        	tv_status.setText("Finalizada"); 
        }
        else{
        	btnFinalizarMotorista.setEnabled(true);
        }

        btnIniciarMotorista.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) { 
				
				   // Decision order: the password setting wins over everything, then the
				   // already-started test, then the under-one-hour rest check before the
				   // under-eleven-hours one, so when both rest checks are true only the one-hour
				   // path runs. With the matching trava flag set to S the punch is refused through
				   // DIALOG_ERRO_BATIDA; otherwise a Sim/Cancelar dialog lets the driver proceed
				   // anyway.
				   if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSn_batidas_motorista_senha_mc().equalsIgnoreCase("S"))
				   {
					   // From here the password dialog, not this handler, chooses between start
					   // and end.
					   showDialog(DIALOG_SOLICITA_SENHA);  
					   
				   }
				   else if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getStatusJornada() == 1)
				   {
					   
			        	CommonUtilities.ShowAlert("Jornada já iniciada!", JornadaActivity.this);
	 
			        	
			        }
			        else if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).menosUmaHrFinalJornada(
			        		""+DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP()))
					{
					
			        	  // The rest checks receive the driver's ERP code turned into text by
			        	  // concatenation with an empty string, in the same parameter that later
			        	  // receives a helper's registration number.
			        	  if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSn_trava_batidas_intra_mc().equalsIgnoreCase("S"))
				          {
			        		  showDialog(DIALOG_ERRO_BATIDA);
				          }
				          else{
				        	  showDialog(DIALOG_SN_INICIO);
				          }
					
					}
			        else if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).menosOnzeHrsFinalJornada(
			        		""+DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP()))
					{
			        	  if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSn_trava_batidas_inter_mc().equalsIgnoreCase("S"))
				          {
			        		  showDialog(DIALOG_ERRO_BATIDA);  
				          }
				          else{
				        	  showDialog(DIALOG_SN_INICIO_INTER);
				          }
					}
			        else
			        {
			        	// Status 1 is written only once registraJornada stored the record.
			        	
			        	if(registraJornada("Motorista", 
			        			""+DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP(),
								DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getDescricao(), 
								"Inicio"))
			        	{
			        		DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).updateStatusJornada(1);
			        		btnIniciarMotorista.setEnabled(false);
			        		
	        	        	// setJornadaIcon gets false as its first argument after a start punch
	        	        	// and true after a finish punch; finish then closes the screen.
	        	        	MapaActivity.getInstance(getApplicationContext()).setJornadaIcon(false,true);
			        		
			        		finish();
			        	}	
				
			        }
			}
			
		});

        btnFinalizarMotorista.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				   // The end path has no rest-interval checks: past the password setting and the
				   // already-finished test it records a Fim punch directly.
				   if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSn_batidas_motorista_senha_mc().equalsIgnoreCase("S"))
				   {
					   showDialog(DIALOG_SOLICITA_SENHA);
				   }
				   else if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getStatusJornada() == 0)
			       {
			        	CommonUtilities.ShowAlert("Jornada já finalizada!", JornadaActivity.this);
			       }
			       else
			       {
			        	if(registraJornada("Motorista", 
			    	        			""+DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP(),
			    						DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getDescricao(), 
			    						"Fim"))
		        	   {
				        	// Status 0 makes onCreate disable the finish button and show
				        	// Finalizada the next time this screen opens.
				        	DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).updateStatusJornada(0);
				        	btnFinalizarMotorista.setEnabled(false);
				        	
		        	       	MapaActivity.getInstance(getApplicationContext()).setJornadaIcon(true,true);
							
							finish();
		        	   }
			        }
			}
		});
        
        btnIniciarAjudante.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			
				   inicio = true;
				   
				   // One dialog instance serves both start and end; only the inicio field tells it
				   // which punch to record.
				   showDialog(DIALOG_TEXT_ENTRY);
			
		
			}
		});
        
        btnFinalizarAjudante.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				inicio = false;
				
				showDialog(DIALOG_TEXT_ENTRY);
	
			}
		});

       btnBatidas.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			
				 LayoutInflater factory = LayoutInflater.from(JornadaActivity.this);
	             final View textEntryView = factory.inflate(R.layout.alert_dialog_km_veiculo, null);
	             // Built anew on every tap, unlike the id-based dialogs, so its field always
	             // starts empty.
	             AlertDialog ad = new AlertDialog.Builder(JornadaActivity.this) 
	                .setTitle("Informe a senha")
	                .setView(textEntryView)
	                .setPositiveButton("OK", new DialogInterface.OnClickListener() 
	                 {
	                   public void onClick(DialogInterface dialog, int whichButton) 
	                   {
	                	   // The km layout serves only as a holder for a text field; its km_edit
	                	   // field carries the typed password.
	                	   String kmAtual = ((EditText) textEntryView.findViewById(R.id.km_edit)).getText().toString();
	                	   
	                	 
	                	   // Access is granted when the typed text equals the stored
	                	   // getSnVerBatidas value ignoring case; a null stored value makes
	                	   // equalsIgnoreCase return false, so the wrong-password alert is shown.
	                	   if(kmAtual.equalsIgnoreCase(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSnVerBatidas()))
	                	   {
		                	    Intent it = new Intent(JornadaActivity.this, BatidasActivity.class);
		                	   	
		                	   	startActivity(it);
	                	   }
	                	   else
	                	   {
	                		   CommonUtilities.ShowAlert("Senha Incorreta!", JornadaActivity.this);
	                	   }  
	                   }
	                  }
	                )
	                .setNegativeButton("Cancelar", 
	                 new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int whichButton) 
	                   {
	                	   dialog.dismiss();
	                   }
	                 })
	                .create();
	                ad.show();
			}
			   
		   });
       
	}
	

		@Override
	    protected Dialog onCreateDialog(int id) 
	    {
	        AlertDialog dialog = null;
	        switch (id) {
	        case DIALOG_SOLICITA_SENHA:
	        	
	        	
	        	// view is captured by the OK listener; since Activity reuses this dialog for later
	        	// showDialog calls with the same id, the same EditText is read each time.
	        	final View view = getLayoutInflater().inflate(R.layout.alert_dialog_pswd, null);
	        	
	    		dialog = new AlertDialog.Builder(this)
	    		.setIcon(R.drawable.logo32)
	    		.setTitle("Jornada do Motorista")
	    		.setView(view)
	    		.setNegativeButton("Cancel",
	    		        new DialogInterface.OnClickListener() {
	    		            public void onClick(DialogInterface dialog, int id) {
	    		                dialog.dismiss();
	    		                
	    		            }
	    		        })
	    		.setPositiveButton(R.string.ok,
	    		        new DialogInterface.OnClickListener() {
	    		            public void onClick(DialogInterface dialog, int id) {
	    		                String password = ((EditText) view.findViewById(R.id.editPswdMotorista)).getText().toString();

	    		                
	    		                
	    		                boolean success = false;
	    		                
	    		                
	    		                // With the ERP-code flag set to S the password must equal the
	    		                // driver's ERP code; otherwise it must equal the stored senha.
	    		                // Both comparisons are case-sensitive, unlike the batidas
	    		                // password.
	    		                if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSn_senha_batida_motorista_codigo_erp_mc().equalsIgnoreCase("S"))
	    		                {
	    		                	if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP().equals(password))
	    		                    {
	        		                	success = true;

	    		                    }
	    		                }
	    		                else if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSenha().equals(password))
	    		                {
		    		                   success = true;
	    		                }
		            
	    		                
	    		                if (success) 
	    		                {
	    		                	   // This dialog is opened by both the start and the finish
	    		                	   // button, and the action comes from the stored status, not
	    		                	   // from the button used: status 1 records a Fim punch, any
	    		                	   // other status runs the same start checks as the start
	    		                	   // button.
	    		                	   if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getStatusJornada() == 1)
	    	   				           {
	    	   				        	   
	    	   				        	if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getStatusJornada() == 0)
	        				        	{
	        				        		CommonUtilities.ShowAlert("Jornada já finalizada!", JornadaActivity.this);
	        				        	}
	        				           else
	        				           {
		    	
		    					       if(registraJornada("Motorista", 
			        			          ""+DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP(),
				       					  DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getDescricao(), 
			    						  "Fim"))
		    					        {
			    						  // Mirrors the finish button: status 0, finish disabled,
			    						  // icon updated and screen closed, all only after a
			    						  // successful record.
			    						  DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).updateStatusJornada(0);
			    						  btnFinalizarMotorista.setEnabled(false);

			    	        	          MapaActivity.getInstance(getApplicationContext()).setJornadaIcon(true,true);
			    	        	         
			    						  finish();
			    					        
		    					        }
	    				        	}
	    	   				           }
	    	   				           else if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getStatusJornada() == 1)
	    	   				           {
	    	   				        	   CommonUtilities.ShowAlert("Jornada já iniciada!", JornadaActivity.this);
	    	   				           }
	    	   				           else if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).menosUmaHrFinalJornada(
	    	   				        		   ""+DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP()))
	    	   				           {
	    	   				        	   if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSn_trava_batidas_intra_mc().equalsIgnoreCase("S"))
	    	   				        	   {
	    	   				        		   showDialog(DIALOG_ERRO_BATIDA);
	    	   				        	   }
	    	   				        	   else{
	    	   				        		   showDialog(DIALOG_SN_INICIO);
	    	   				        	   }
	    	   				           }
	    	   				           else if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).menosOnzeHrsFinalJornada(
	    	   				        		   ""+DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP()))
	    	   				           {
	    	   				        	   if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSn_trava_batidas_inter_mc().equalsIgnoreCase("S"))
	    	   				        	   {
	    	   				        		   showDialog(DIALOG_ERRO_BATIDA);
	    	   				        	   }
	    	   				        	   else{
	    	   				        		   showDialog(DIALOG_SN_INICIO_INTER);
	    	   				        	   }
	    	   				           }
	    	   				           else
	    	   				           {
	    	   				        	   
	    	   				        	   if(registraJornada("Motorista", 
	    	   				        			   ""+DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP(),
	    	   				        			   DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getDescricao(), 
	    	   				        			   "Inicio"))
	    	   				        	   {
	    	   				        		   DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).updateStatusJornada(1);
	    	   				        		   btnIniciarMotorista.setEnabled(false);
	    	   				        		   
	    	   				        		   MapaActivity.getInstance(getApplicationContext()).setJornadaIcon(false,true);
	    	   				        		   
	    	   				        		   finish();
	    	   				        	   }
	    	   				           }
					   				
	    		                } else
	    		                {

	    		                	// The field is emptied so the reused dialog does not show the
	    		                	// rejected text the next time it opens.
	    		                	CommonUtilities.ShowAlert("Senha Incorreta!", JornadaActivity.this);

	    		                	
	    		                	EditText edit = (EditText)view.findViewById(R.id.editPswdMotorista); 
	    					    	edit.setText("");
	    		                    
	    		                }
	    		            }
	    		        })
	    		.create();
	    		
	        	break;
	      
	        case DIALOG_SN_INICIO:
	        	
	            dialog =


	            new AlertDialog.Builder(this)
	                .setIcon(R.drawable.karm)
	                .setTitle("Atenção!!!")
	                .setMessage("Intervalo menor que 1 hora. Deseja realmente prosseguir?")
	                .setPositiveButton("Sim",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	        		        	


		        	             
	        	                
	        	                // Sim overrides the under-one-hour warning and records the start
	        	                // with the same follow-up as the direct path; Cancelar leaves the
	        	                // stored status untouched.
	        	                if(registraJornada("Motorista", "" + DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP(),
	        	                DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getDescricao(), "Inicio"))
	        	                {
				        			DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).updateStatusJornada(1);
				        			btnIniciarMotorista.setEnabled(false);

				        			MapaActivity.getInstance(getApplicationContext()).setJornadaIcon(false,true);
				        		
					        		finish();
	        	                }	
	        		
	                        }
	                    }
	    		)
	                .setNegativeButton("Cancelar",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                            dialog.dismiss();

	                        }
	                    }
	                )
	                .create();
	            break;
	            
	        case DIALOG_TEXT_ENTRY:
	            // The registration-number field in this layout is read by the id km_edit.
	            final View textEntryView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_matricula, null);
	            dialog =  new AlertDialog.Builder(this)
	                .setIcon(R.drawable.usernameicon)
	                .setTitle("Informe a Matricula do Ajudante")
	                .setView(textEntryView)
	                .setPositiveButton("OK",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                        	
	                        	
	                        	// The typed text goes unchanged to fetchAjudante and to the rest
	                        	// checks; a null helper means no match and only shows a not-found
	                        	// alert.
	                        	final String matricula = ((EditText) textEntryView.findViewById(R.id.km_edit)).getText().toString();
	                        	
	                        	
	                        	final Ajudante ajudante = DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchAjudante(matricula);
	                        	
	                        	if(ajudante != null){
		                         	final AlertDialog alert = new AlertDialog.Builder(JornadaActivity.this).create();
		                        	
		                        	alert.setTitle("Atenção");
		      
		                        	final String nome = ajudante.getNome();
		                         	
		                        	// Defaults to Fim; the end path skips every check below and
		                        	// goes straight to the generic confirmation.
		                        	String ini = "Fim";
		                        	
		                        	if(inicio){
		                        		
		                        		ini = "Inicio";
	        							
		                        		// Three checks run one after another and each later true
		                        		// check overwrites msgConfirma, so the last applicable
		                        		// reason is shown. Example: under eleven hours of rest and
		                        		// already working gives the already-started message. A
		                        		// blocking trava flag returns before any later check or
		                        		// prompt.
		                        		boolean confirma = false;
			                        	
			                        	String msgConfirma = "";
			                        	
			                        	if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).menosUmaHrFinalJornada(matricula)){
			                        		
			                        		if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSn_trava_batidas_intra_mc().equalsIgnoreCase("S"))
			 						        {
			                        			showDialog(DIALOG_ERRO_BATIDA);
			                        			return;
			 						        }
			                        		else{
			                        			confirma = true;
				                        		 
				                        		msgConfirma = "Intervalo menor que 1 hora para o para ajudante " + ajudante.getNome() + "! Deseja realmente prosseguir?";
			                        		}
			                        		
			                        	}
			                        	

			                        	if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).menosOnzeHrsFinalJornada(matricula)){
			                        		
			                        		if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getSn_trava_batidas_inter_mc().equalsIgnoreCase("S"))
			 						        {
			                        			showDialog(DIALOG_ERRO_BATIDA);
			                        			return;
			 						        }
			                        		else{
			                        			confirma = true;
			                        			msgConfirma = "Intervalo de descanso menor que 11 horas para o para ajudante " + ajudante.getNome() + "! Deseja realmente prosseguir?";
			                        		}
			                        		
			                        	}
	        		                   

		                        		
		                        		
			                			// Unlike the rest checks, this one never blocks; it only
			                			// asks for confirmation.
			                			if(DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).estadoAtualAjudanteEhTrabalhando(matricula))
					                	{

			                				confirma = true;
	        							
			                				msgConfirma = "Ajudante " + ajudante.getNome()+ " já iniciou seu trabalho anteriormente! Deseja realmente prosseguir?";
					                		
				        							        
	        							}
			                        	
			                        	if(confirma)
			                        	{
			                     		   AlertDialog alert2 =	new AlertDialog.Builder(JornadaActivity.this)

				                                    .setIcon(R.drawable.karm)
				                                    .setTitle("Atenção!!!")
				                                    .setMessage(msgConfirma)
				                                    .setPositiveButton("Sim",
				                                        new DialogInterface.OnClickListener() {
				                                            public void onClick(DialogInterface dialog, int whichButton) {
	        
			                        					        
				    		                        			// The descricao is fixed to Inicio because confirma
				    		                        			// is set only on the start path. The result is
				    		                        			// ignored, so a refused helper punch only shows
				    		                        			// registraJornada's own alert.
				    		                        			registraJornada("Ajudante", matricula, nome,"Inicio");
		                							
				                                            }
				                                        }
				                        		)
				                                    .setNegativeButton("Cancelar",
				                                        new DialogInterface.OnClickListener() {
				                                            public void onClick(DialogInterface dialog, int whichButton) {
				                                                dialog.dismiss();

				                                            }
				                                        }
				                                    )
				                                    .create();
                                     alert2.show();
                                     // Returning skips the generic confirmation, so the helper
                                     // sees exactly one Sim/Cancelar prompt.
                                     return;
				                }
		                        	}
	                        		// Copied into a final local so the anonymous Sim listener can
	                        		// capture it.
	                        		final String descrIni = ini;
	                        		
	                        		alert.setMessage("Confirma "+ini+" da jornada para ajudante " + ajudante.getNome() + " ?" );
		                        	
		                        	// setButton attaches the positive button and setButton2 the
		                        	// negative one on the already created dialog; Sim records the
		                        	// helper punch with the chosen descricao.
		                        	alert.setButton("Sim", new DialogInterface.OnClickListener() {
		                        		
		                        		public void onClick(DialogInterface dialog, int which) {

		    		                			registraJornada("Ajudante", matricula, nome, descrIni);
		                        		   
		                        		}   
		                        	});
		                        	
		                        	alert.setButton2("Não", new DialogInterface.OnClickListener() {			

		                        		public void onClick(DialogInterface dialog, int which) {
		                        		  
		                        			alert.dismiss();

		                        		}
		                        	});

		                        	alert.show();
	                        	}else
	                        	{
	                        		CommonUtilities.ShowAlert("Ajudante de matrícula " + matricula + " não encontrado!", JornadaActivity.this);

	                        	}
	                        	

	                        	
		                        	
	                        }
	                    }
	    		)
	                .setNegativeButton("Cancelar",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                        	// Resets the field to its end default; each helper button sets it
	                        	// again before the dialog reopens.
	                        	inicio = false;
	                        }
	                    }
	                )
	                .create();
	        break;

	            
	        // Shown when a matching trava flag is S and the rest interval is too short; it only
	        // informs and records nothing.
	        case DIALOG_ERRO_BATIDA:
	        	
	            dialog =

	            new AlertDialog.Builder(this)
	                .setIcon(R.drawable.karm)
	                .setTitle("Erro!")
	                .setMessage("Erro ao efetuar batida! Tente novamente em alguns minutos!")
	                .setPositiveButton("OK",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	        		       
			        			dialog.dismiss();
			        			
	        		     }
	                    }
	    		  )
	                .create();
	        break;    
            
	        case DIALOG_SN_INICIO_INTER:
	        	
	            dialog =                   
	        
	            new AlertDialog.Builder(this)
	                .setIcon(R.drawable.karm)
	                .setTitle("Atenção!!!")
	                .setMessage("Intervalo de descanso menor que 11 horas. Deseja realmente prosseguir?")
	                .setPositiveButton("Sim",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	        		        	


		        	             
	        	                // Same as DIALOG_SN_INICIO, but it confirms past the
	        	                // under-eleven-hours rest warning.
	        	                if(registraJornada("Motorista", "" + DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getCodigoERP(),
	    								DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchConfiguracao().getDescricao(), "Inicio"))
	        	                {
			        				DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).updateStatusJornada(1);
			        				btnIniciarMotorista.setEnabled(false);

			        				MapaActivity.getInstance(getApplicationContext()).setJornadaIcon(false,true);
			        		
					        		finish();
	        	                }
	        		
	                        }
	                    }
	    		)
	                .setNegativeButton("Cancelar",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                            dialog.dismiss();

	                        }
	                    }
	                )
	                .create();
	            break;
	            
	    	}
	        	
	            // An id not handled in the switch leaves dialog null, and that null is returned.
	            return dialog;
	       
	    }
	
	 /**
	  * Returns false when now lies inside any stored leave period for this registration number,
	  * and true for an empty list or when no period matches. Example: a final date converted to
	  * 00:00 of a day keeps punches blocked until 23:00 that day.
	  */
	 private boolean validaPeriodoDeFolga(String matricula)
	 {
			
			List<PeriodoFolga> lista = DaldenexTMSDBAdapter.getInstance(this).fetchPeriodosFolga(matricula);
			
			for(int i = 0; i < lista.size(); i++){
				
				PeriodoFolga periodoFolga = lista.get(i);

						
				Date inicio = CommonUtilities.convertToDate(periodoFolga.getDataInicial());
		        
				Date fim = CommonUtilities.convertToDate(periodoFolga.getDataFinal());

				
				// the period still counts until 23 hours after its final date
				Date afterAdd23hrs= new Date(fim.getTime() + 23 * 3600000);
				
				Date agora = new Date();

				// Both bounds are exclusive, so a punch at exactly the start instant is not
				// blocked. The offset 23 * 3600000 is 82,800,000 ms, which fits in an int before
				// it is added to the long time.
				if(agora.after(inicio) && agora.before(afterAdd23hrs)){
					
					return false;
					
				}
			}
			
		  return true;
	}
	
	/**
	 * Stores every punch, for driver and helper alike. It returns false without writing when the
	 * registration number is on leave or no latitude is stored, and true once both writes are
	 * issued. Driver callers then update status and close the screen; helper callers ignore the
	 * result.
	 */
	private boolean registraJornada(String tipo,String matricula, String nome,String descricao)
	{

		if(!validaPeriodoDeFolga(matricula))
		{
			
			CommonUtilities.ShowAlert("Você está de férias / folga / licença do trabalho. Impossível realizar a batida do ponto!",JornadaActivity.this);
			
			return false;
		}
		

		Configuracao configuracao = DaldenexTMSDBAdapter.getInstance(JornadaActivity.this.getApplicationContext()).fetchConfiguracao();
		
		// Only latitude is tested, and an exact 0 is treated as no position; a longitude of 0 with
		// a non-zero latitude passes.
		if(configuracao.getLatitude_atual() == 0)
		{

			CommonUtilities.ShowAlert("Localização não determinada. Impossível realizar a batida do ponto!",this);
            
            return false;
             
		}
		
        // The position comes from the stored configuracao, not from a live location request, so it
        // is whatever was last saved there.
        double latitude = configuracao.getLatitude_atual();
        
        double longitude = configuracao.getLongitude_atual();
			
        // The local batida row is written before the queue entry, and each of the two calls
        // CommonUtilities.agora() separately.
        DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).insertBatida(matricula, nome, CommonUtilities.agora(), descricao, latitude, longitude);
		
		// The queue payload joins tipo, matricula, timestamp, descricao, the current romaneio id,
		// latitude and longitude with @@, in that order, for example
		// Motorista@@123@@...@@Inicio@@... for a driver start.
		DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).insertFila("jornada", tipo+"@@" + matricula + "@@" + CommonUtilities.agora() + 
		"@@" + descricao + "@@" + DaldenexTMSDBAdapter.getInstance(JornadaActivity.this).fetchRomaneio().getId() + "@@" + latitude + "@@" + longitude);
		
		return true;
	}

}
