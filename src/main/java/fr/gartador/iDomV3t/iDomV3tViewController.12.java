package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;

public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
	public static Context gContext;
	// Site courant sur lequel l'utilisateur travaille
	public static int gIDSite = 0;
	public static int gVersionPlus = 1;
	public static String gDossier = "";
	private int _nbParTable = 12;
	
	public static Map<String, String> gMIBVaruna3;

	// états des boucles de surveillance (un bit par boucle)
    private int APEtat = 0;
    private int VolEtat = 0;
    private int VolEjection= 0;
    private int APCourtCircuit = 0;
	
	private ArrayList<String> _lstSites = null;
	private ArrayList<String> _lstSupervisions = null;
	
	// Message du serveur (sauvegarde ou restauration)
    private String serverResponseMessage = "";

	private String pathToOurFile;

	
private ProgressDialog progressDialog;
    
    // sauvegarde / restauration avec affichage d'une progressBar
    class ProgressTask extends AsyncTask<String, Void, Boolean> {
        private int _type = 0;
        private Object _syncObject=null;

        /**
         * Constructeur de la classe interne
         * 
         * @param type
         *            1 = sauvegarde vers le serveur, sinon restauration
         *            depuis le serveur
         * 
         * @param ob
         *            objet pour la synchronisation du thread
         * 
         */

        public ProgressTask(int type, Object ob) {
            _type = type;
            _syncObject = ob;
            progressDialog = new ProgressDialog(gContext);
            progressDialog.setMessage(getString(R.string.strConnexionEnCours));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }

        /**
         * Actions avant l'exécution
         */
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Actions à la fin de l'exécution
         */
        protected void onPostExecute(Boolean result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            super.onPostExecute(result);
        }

        /**
         * Exécution de la tache
         * 
         * @param params
         * 
         * @return true
         */
        protected Boolean doInBackground(final String... params) {
        	
        	if (_type==1) {
                if (IDomV3tActivity.dbManager.genereSauvegarde(gDossier)) {
                	try {
                    	String urlServer = "http://www.service-host.example/services/domotique/sauvegarde.php?dossier=" + gDossier +"&logiciel=2a";
                       	//attachment name
                       String attachmentName = "db";
                       String crlf = "\r\n";
                       String twoHyphens = "--";
                       String boundary =  "0xKhTmLbOuNdArY"; 
                       int bytesRead, bytesAvailable, bufferSize;
                       byte[] buffer;
                       int maxBufferSize = 1*1024*1024;	

                       
                       FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile.replaceAll("iDom_KNX.db", gDossier+"_KNXt.idom")));

                       URL url = new URL(urlServer);
                       HttpURLConnection con = (HttpURLConnection) url.openConnection();

                       con.setDoInput(true);
                       con.setDoOutput(true);
                       con.setUseCaches(false);
                       con.setRequestMethod("POST");
                       
                       con.setRequestProperty("Connection", "Keep-Alive");
                       con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
                       
                       DataOutputStream request = new DataOutputStream(con.getOutputStream());

                       request.writeBytes(twoHyphens + boundary + crlf);
                       request.writeBytes("Content-Disposition: form-data; name=\"" + 
                                        attachmentName + "\";filename=\"" + 
                                        "_KNX" +  ".db" + "\"" + crlf);
                       request.writeBytes(crlf);

                       bytesAvailable = fileInputStream.available();
                       bufferSize = Math.min(bytesAvailable, maxBufferSize);
                       buffer = new byte[bufferSize];

                       bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                       while (bytesRead > 0) {
                         request.write(buffer, 0, bufferSize);
                         bytesAvailable = fileInputStream.available();
                         bufferSize = Math.min(bytesAvailable, maxBufferSize);
                         bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                       }

                       request.writeBytes(crlf);
                       request.writeBytes(twoHyphens + boundary +
                                        twoHyphens + crlf);

            
                       serverResponseMessage = con.getResponseMessage();
                       fileInputStream.close();
                       request.flush();
                       request.close();
                	} catch (Exception ex) {
                	}
                }
                
                synchronized (_syncObject) {
            			_syncObject.notify();
            	}
        	}else {
                // on télécharge la base distante
                int count;
                try {
                	String urlServer = "http://www.service-host.example/services/domotique/restauration.php?dossier=" + gDossier +"&logiciel=2a";
	                URL url = new URL(urlServer);
	                URLConnection conexion = url.openConnection();
	                conexion.connect();
	    			// Download the file
	                InputStream input = new BufferedInputStream(url.openStream());
	                OutputStream output = new FileOutputStream(pathToOurFile.replaceAll("iDom_KNX.db", gDossier+"_KNXt.idom"));
	
	
	                byte data[] = new byte[1024];
	    			long total = 0;
	
	                while ((count = input.read(data)) != -1) {
	                    total += count;
	                    output.write(data, 0, count);
	                }
        			
	                output.flush();
	                output.close();
	                input.close();
	                
	                IDomV3tActivity.dbManager.importSauvegarde(gDossier);
	                serverResponseMessage = "Ok";
                } catch (Exception e) {
                }
                
                synchronized (_syncObject) {
        			_syncObject.notify();
        		}
        	}

            return true;
        }
    }	


	// ==============================================================================================
	// **********************************************************************************************
	/**
	 * Classe d'accès aux données des Sites
	 * 
	 */
class SitesAdapter extends ArrayAdapter<String> {
		SitesAdapter(Context context) {
			super(context,   R.layout.tablesiterow, R.id._libRow, _lstSites);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			LinearLayout layoutRow = (LinearLayout) row.findViewById(R.id._layoutRow);
			TextView libRow = (TextView) row.findViewById(R.id._libRow);
			ImageView imgRow = (ImageView) row.findViewById(R.id._imgRow);

			// champs : identifiant du site ; libellé
			String[] champs = ((String) _lstSites.get(position)).split(";", -50);
			libRow.setText(champs[1]);

			// dernière ligne : pas d'image ni de mise en évidence du site
			if (position >= _lstSites.size() - 1) {
				if (gVersionPlus == 1) {
					imgRow.setVisibility(View.INVISIBLE);
				} else {
					imgRow.setVisibility(View.VISIBLE);
				}
			} else {
				imgRow.setVisibility(View.VISIBLE);
				try {
					FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile.replace("iDom_KNX.db", champs[0] + ".jpg")));
					Bitmap imageSite = BitmapFactory.decodeStream(fileInputStream);
					imgRow.setImageBitmap(imageSite);
					imgRow.setAdjustViewBounds(true);
				} catch (Exception e) {
					imgRow.setImageResource(R.drawable.maison);
				}

				if (Integer.parseInt(champs[0]) == gIDSite) {
					layoutRow.setBackgroundDrawable(getResources().getDrawable(R.color.COULEUR_ORANGE));
				} else {
					layoutRow.setBackgroundDrawable(getResources().getDrawable(R.color.COULEUR_NOIR));
				}
			}

			return(row);
		}
	}

	// **********************************************************************************************
	/**
	 * Classe d'accès aux données des Boucles de surveillance
	 * 
	 */
class SupervisionBouclesAdapter extends ArrayAdapter<String> {
		SupervisionBouclesAdapter(Context context, int offset) {
			super(context,   R.layout.tableboucles, R.id._libRow, _lstSupervisions.subList(offset, Math.min(_lstSupervisions.size() ,_nbParTable+offset)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView) row.findViewById(R.id._libRow);
			TextView libSubtitle = (TextView) row.findViewById(R.id._libSubtitle);
			ImageView imgRow = (ImageView) row.findViewById(R.id._imgRow);
			TextView libAlarme = (TextView) row.findViewById(R.id._libAlarme);

			int NoDep = toInteger(((String) parent.getTag()));
			String tmp = "";
			
			imgRow.setImageResource(R.drawable.ledverton24);
			if ((APEtat & (1 << (NoDep + position))) != 0) {
				tmp = tmp + "AP défaut\n";
				
			}
			if ((VolEtat & (1 << (NoDep + position))) != 0) {
				imgRow.setImageResource(R.drawable.ledrougeon24);
			}
			if ((VolEjection & (1 << (NoDep + position))) != 0) {
				tmp = tmp + "Ejection\n";
				
			}
			if ((APCourtCircuit & (1 << (NoDep + position))) != 0) {
				tmp = tmp + "Court circuit\n";
				
			}

			libRow.setText((String)_lstSupervisions.get(NoDep + position));
			libSubtitle.setText("Boucle de surveillance " + String.valueOf(NoDep + position + 1));
			libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			libAlarme.setText(tmp);

			return(row);
		}		
	}
	

	// **********************************************************************************************
	/**
	 * Classe d'accès aux données des Entrées techniques
	 * 
	 */
class SupervisionEntreesAdapter extends ArrayAdapter<String> {
		SupervisionEntreesAdapter(Context context, int offset) {
			super(context,   R.layout.tableentreestechniques, R.id._libRow, _lstSupervisions.subList(offset, Math.min(_lstSupervisions.size() ,_nbParTable+offset)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView) row.findViewById(R.id._libRow);
			TextView libSubtitle = (TextView) row.findViewById(R.id._libSubtitle);
			ImageView imgRow = (ImageView) row.findViewById(R.id._imgRow);
			TextView valRow = (TextView) row.findViewById(R.id._valRow);

			int NoDep = toInteger(((String) parent.getTag()));
			String tmp = "";

			tmp = (String)_lstSupervisions.get(NoDep + position);
			libRow.setText(tmp);
			libSubtitle.setText("Entrée technique " + String.valueOf(NoDep + position + 1));
			libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			
			int typeChaine = 0xff;
			int valeurChaine = 0;
			
        	if (((NoDep + position+1) <= 8) && ((toInteger(iDomV3tViewController.gMIBVaruna3.get("3.69.1.1"+String.format(".%d",(NoDep + position+1)))) & 0xf8) != 0)) {
        		typeChaine = 8;	
        	}
			
			if (typeChaine == 0xff) {
				typeChaine = toInteger(iDomV3tViewController.gMIBVaruna3.get("3"+String.format(".%d",((NoDep + position+1)*2))));
				valeurChaine = toInteger(iDomV3tViewController.gMIBVaruna3.get("3"+String.format(".%d",((NoDep + position+1)*2 -1)))) & 1023;
			}
			
			int octet32 = toInteger(gMIBVaruna3.get("3.65.1.1.4"));

			octet32 = octet32+(256 * toInteger(gMIBVaruna3.get("3.65.1.1.3")));
			octet32 = octet32 + (65536 * toInteger(gMIBVaruna3.get("3.65.1.1.2")));
			octet32 = octet32 + (16777216 * toInteger(gMIBVaruna3.get("3.65.1.1.1")));
			
			// seuil franchi : fond rouge
			int Seuil = octet32 & (1 << (NoDep + position + 1 - 1));

			octet32 = toInteger(gMIBVaruna3.get("3.66.1.1.4"));
			octet32 = octet32+(256 * toInteger(gMIBVaruna3.get("3.66.1.1.3")));
			octet32 = octet32 + (65536 * toInteger(gMIBVaruna3.get("3.66.1.1.2")));
			octet32 = octet32 + (16777216 * toInteger(gMIBVaruna3.get("3.66.1.1.1")));
			
			if (((octet32 & (1 << (NoDep + position + 1 - 1))) != 0)) {
				tmp = "";
				switch (typeChaine)
				{
					case 1 :
						tmp = String.format("%d%%",(int)(100.0 * ((float)valeurChaine  / 1023.0)));
						imgRow.setImageResource(R.drawable.typepourcent);
						break;

					case 2 :
						tmp = "";
						imgRow.setImageResource(R.drawable.typeoff);
						break;

					case 3 : // temperature
						tmp = String.format("%3.1f °C",(((float)valeurChaine - 354.0) / 10.0));
						imgRow.setImageResource(R.drawable.typetemperature);
						break;

					case 4 :
						tmp = String.format("%d%%",valeurChaine);
						imgRow.setImageResource(R.drawable.typepourcent);
						break;

					case 5 : // uv
						tmp = String.format("%d",valeurChaine);
						imgRow.setImageResource(R.drawable.typeuv);
						break;

					case 6 : // vent
						tmp = String.format("%d km/h",(int)(0.36 * (float)valeurChaine));
						imgRow.setImageResource(R.drawable.typevent);
						break;
					case 8 : // compteur
						String format="%.0f";
						double multValeur = 1.0;
						String Texte;
						switch ((toInteger(iDomV3tViewController.gMIBVaruna3.get("3.69.1.1"+String.format(".%d",(NoDep + position+1)))) >> 3) & 0x1f)
						  {
						  	case 0 : // idem impulsion
						  	 		multValeur = 1.0;
						  	 		format = "%.0f";
							  		break;
						  	case 1 :
						  	 		multValeur = 0.0005;
						  	 		format = "%.0f";
							  		break;
						  	case 2 :
						  	 		multValeur = 0.001;
						  	 		format = "%.0f";
							  		break;
						  	case 3 :
						  	 		multValeur = 0.005;
						  	 		format = "%.0f";
							  		break;
						  	case 4 :
						  	 		multValeur = 0.01;
						  	 		format = "%.0f";
							  		break;
						  	case 5 :
						  	 		multValeur = 0.05;
						  	 		format = "%.0f";
							  		break;
						  	case 6 :
						  	 		multValeur = 0.1;
						  	 		format = "%.0f";
							  		break;
						  	case 7 :
						  	 		multValeur = 0.5;
						  	 		format = "%.0f";
							  		break;
						  	case 8 :
						  	 		multValeur = 1.0;
						  	 		format = "%.0f";
							  		break;
						  	case 9 :
						  	 		multValeur = 2.0;
						  	 		format = "%.0f";
							  		break;
						  	case 10 : 
						  	 		multValeur = 10.0;
						  	 		format = "%.0f";
							  		break;
						  	case 11 : 
						  	 		multValeur = 20.0;
						  	 		format = "%.0f";
							  		break;
						  	case 12 : 
						  	 		multValeur = 100.0;
						  	 		format = "%.0f";
							  		break;
						  	case 13 : 
						  	 		multValeur = 200.0;
						  	 		format = "%.0f";
							  		break;
						  	case 14 : 
						  	 		multValeur = 1000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 15 : 
						  	 		multValeur = 2000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 16 : 
						  	 		multValeur = 10000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 17 : 
						  	 		multValeur = 20000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 18 : 
						  	 		multValeur = 100000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 19 : 
						  	 		multValeur = 200000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 20 : 
						  	 		multValeur = 1000000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 21 : 
						  	 		multValeur = 2000000.0;
						  	 		format = "%.0f";
							  		break;
						  }
						double chValeur = multValeur * toInteger(iDomV3tViewController.gMIBVaruna3.get("3.68.1.1"+String.format(".%d",(NoDep + position+1))));
						switch (toInteger(iDomV3tViewController.gMIBVaruna3.get("3.69.1.1"+String.format(".%d",(NoDep + position+1)))) & 7)
						{
						  	case 0 : // idem impulsion
						  			tmp = String.format(format,chValeur);
							  		break;
						  	case 1 : // litre
						  			Texte = format + " L";
						  			tmp = String.format(Texte,chValeur);
							  		break;
						  	case 2 : // metre cube
						  			Texte = format + " m³";
						  			tmp = String.format(Texte,chValeur);
							  		break;
						  	case 3 : //Wh
						  			Texte = format + " Wh";
						  			tmp = String.format(Texte,chValeur);
							  		break;
						  	case 4 : // KWh
						  			Texte = format + " kWh";
						  			tmp = String.format(Texte,chValeur);
							  		break;
						  	case 5 : // W
						  			Texte = format + " W";
						  			tmp = String.format(Texte,chValeur);
							  		break;
						}
						imgRow.setImageResource(R.drawable.typecompteur);
						break;
					default :
						tmp = String.format("%d",valeurChaine);
						imgRow.setImageResource(R.drawable.typevaleur);
						break;
				}
				if (Seuil == 0) {
					imgRow.setBackgroundResource(R.color.COULEUR_FOND);
				}else {
					imgRow.setBackgroundResource(R.color.COULEUR_ROUGE);
				}
				valRow.setText(tmp);
			} else {
				imgRow.setImageDrawable(null);
				imgRow.setBackgroundResource(R.color.COULEUR_FOND);
				valRow.setText("");
			}


			
			return(row);
		}		
	}

}
