package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import java.util.Map;

public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
	public static int gActive = 1;
	public static int idSession=-1;

	public static Map<String,String> gKNXVaruna3;
	public static Map<String,String> gMIBVaruna3;

	public static int _idPageActuelle=0, _noBoutonActuel=0, _noType=0, _noSortie=0;
	public static TrapSNMPViewController gTrapSNMPController=null;
	private static ImageView _boutons[];

	private static AbsoluteLayout _viewSlider=null, _viewVolet=null, _viewStore=null;
	public static boolean _zoomCamera = false;

	private int _adrGroupe1, _adrGroupe2, _adrGroupe3, _adrGroupe4, _adrGroupe5;
	private int _adrGroupe6, _adrGroupe7, _adrGroupe8, _adrGroupe9, _adrGroupe10;
	private int _indice1, _indice2, _indice3, _indice4, _indice5;
	private int _indice6, _indice7, _indice8, _indice9, _indice10;
	private int _noScene;

	/**
	 * Sends the ambiance of a KNX scene one slot per call, slot _noScene (1 to 10) with third
	 * argument 1, then reposts itself every 200 ms until slot 10 is done. _noScene must be set to
	 * 1 before the first call. Slots whose address is 0 are still sent.
	 */
	private void envoiAmbianceKNXtemporise() throws Exception {
		switch(_noScene){
		case 1:
			KNXEcrit(_adrGroupe1,_indice1,1);
			break;
		case 2:
			KNXEcrit(_adrGroupe2,_indice2,1);
			break;
		case 3:
			KNXEcrit(_adrGroupe3,_indice3,1);
			break;
		case 4:
			KNXEcrit(_adrGroupe4,_indice4,1);
			break;
		case 5:
			KNXEcrit(_adrGroupe5,_indice5,1);
			break;
		case 6:
			KNXEcrit(_adrGroupe6,_indice6,1);
			break;
		case 7:
			KNXEcrit(_adrGroupe7,_indice7,1);
			break;
		case 8:
			KNXEcrit(_adrGroupe8,_indice8,1);
			break;
		case 9:
			// A failed KNXEcrit skips the increment and repost below, so the rest of the sequence
			// is not sent.
			KNXEcrit(_adrGroupe9,_indice9,1);
			break;
		case 10:
			KNXEcrit(_adrGroupe10,_indice10,1);
			break;
		}
		_noScene++;
		// The repost stops the chain after slot 10, so a full run spans about 1.8 s after the
		// first write. The Handler binds to the calling thread's looper, so the first call must
		// come from a looper thread such as the UI thread.
		if (_noScene<=10){
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					// An exception here is swallowed and ends the chain at that slot.
					try {
						envoiAmbianceKNXtemporise();
					} catch (Exception e) {
					}
				}
			}, 200);
		}
	}

	/**
	 * Same stepping as envoiAmbianceKNXtemporise, but every write passes 0 as the third argument
	 * of KNXEcrit.
	 */
	private void envoiSceneKNXtemporise() throws Exception {
		switch(_noScene){
		case 1:
			KNXEcrit(_adrGroupe1,_indice1,0);
			break;
		case 2:
			KNXEcrit(_adrGroupe2,_indice2,0);
			break;
		case 3:
			KNXEcrit(_adrGroupe3,_indice3,0);
			break;
		case 4:
			KNXEcrit(_adrGroupe4,_indice4,0);
			break;
		case 5:
			KNXEcrit(_adrGroupe5,_indice5,0);
			break;
		case 6:
			KNXEcrit(_adrGroupe6,_indice6,0);
			break;
		case 7:
			KNXEcrit(_adrGroupe7,_indice7,0);
			break;
		case 8:
			KNXEcrit(_adrGroupe8,_indice8,0);
			break;
		case 9:
			KNXEcrit(_adrGroupe9,_indice9,0);
			break;
		case 10:
			KNXEcrit(_adrGroupe10,_indice10,0);
			break;
		}
		_noScene++;
		if (_noScene<=10){
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					try {
						envoiSceneKNXtemporise();
					} catch (Exception e) {
					}
				}
			}, 200);
		}
	}

	/**
	 * Button tap handler. If a slider, shutter or blind overlay is showing, the tap only hides the
	 * first visible one and sends no command.
	 */
	public void clicBouton(View arg0) throws Exception {
		if(_viewSlider!=null && _viewSlider.getVisibility()==View.VISIBLE){
			_viewSlider.setVisibility(View.INVISIBLE);
		}
		else if(_viewVolet!=null && _viewVolet.getVisibility()==View.VISIBLE){
			_viewVolet.setVisibility(View.INVISIBLE);			
		}
		else if(_viewStore!=null && _viewStore.getVisibility()==View.VISIBLE){
			_viewStore.setVisibility(View.INVISIBLE);
		}
		else{
			// The view tag is a 1-based button number stored as a string, while _boutons is
			// 0-based. A tag of "3" gives index 2, and a non-numeric tag throws
			// NumberFormatException.
			_noBoutonActuel = Integer.valueOf((String)arg0.getTag()) - 1;
			SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
			Cursor result = db.rawQuery("SELECT IDPages,NoBouton,Type,SousType,NoSortie FROM Boutons WHERE IDPages="+String.valueOf(_idPageActuelle)+" AND NoBouton="+String.valueOf(_noBoutonActuel+1),null);

			int nb = result.getCount();
			if (nb>0){
				result.moveToFirst();
				if (!result.isAfterLast()){
					int _type = result.getInt(2);
					int _sousType = result.getInt(3);
					int _noSortie=result.getInt(4);
					// The cursor is closed once the row is read, so later cases can reuse the
					// variable for their own query.
					result.close();
					String sKNXGroupe2=null;
					int app;

					switch (_type){
					case 1: // Page
						_idPageActuelle=_noSortie;
						affichePage(true,0);
						break;
					case 2: // Equipement SNMP Varuna3
						app=EtatSortieUniverselleMIB(_noSortie);
						// Only states 1 and 3 select the "off" images. In sub-types 1 and 2 the
						// shutter images are swapped, so the picture shows the state the tap
						// switches to.
						if(app==1 || app==3){
							switch(_sousType){
							case 0:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleoff);
								break;
							case 1:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.voletoff);
								break;
							case 2:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.voleton);
								break;
							case 3:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.priseoff);
								break;
							case 4:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.vmc0);
								break;
							}
						}
						else{
							switch(_sousType){
							case 0:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon);
								break;
							case 1:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.voleton);
								break;
							case 2:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.voletoff);
								break;
							case 3:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.priseon);
								break;
							case 4:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.vmc1);
								break;
							}
						}
						clicSortie(_noSortie,0);
						break;
					case 4: // Son Varuna3
						if(gActive==1){
							SNMPEcrit("4.18",_noSortie,2);
						}
						break;
					case 7: // Bouton gâché SNMP
						_boutons[_noBoutonActuel].setImageResource(R.drawable.btgacheon2bt);
						addMemoRefresh("4.14"+String.format(".%d",_noSortie),1);
						// Bit mask for the output, numbered from 1. Output 3 gives 1<<2 = 4.
						// _noSortie must be at least 1.
						int oct=1<<(_noSortie-1);
						SNMPEcrit("4.17",oct,2);
						break;
					case 8: // Zone
						Intent zoneViewController = new Intent(this,ZoneViewController.class);									
						zoneViewController.putExtra("_noSortie", _noSortie);							
						zoneViewController.putExtra("_modeRetour", 0);							
						startActivity(zoneViewController);
						break;
					case 9: // ECS
						// A value remembered from a recent tap takes precedence. -1 means none, so
						// the state is decoded from the shared byte.
						app = valMemoRefresh("2.28"+String.format(".%d",_noSortie));
						if(app==-1){
							oct = toInteger(gMIBVaruna3.get("2.28"));
							// Each of the four outputs owns two bits of the byte, output 1 the
							// highest pair. With 0xB4: output 1 gives (0xB4&0xC0)/64 = 2, and
							// output 2 gives (0xB4&0x30)/16 = 3.
							if(_noSortie==1){
								oct=(oct&0xC0)/64;
							}
							if(_noSortie==2){
								oct=(oct&0x30)/16;
							}
							if(_noSortie==3){
								oct=(oct&0x0C)/4;
							}
							if(_noSortie==4){
								oct=(oct&0x03);
							}
							// Pair values 0 and 2 count as off, 1 and 3 as on. In the example
							// above, output 1 is off and output 2 is on.
							if(oct==0 || oct==2){
								app=0;
							}
							else{
								app=1;
							}
						}
						if(app==0){
							addMemoRefresh("2.28"+String.format(".%d",_noSortie),1);
							_boutons[_noBoutonActuel].setImageResource(R.drawable.ecs_on);
							// "On" commands use bits 0 to 3 and "off" commands bits 4 to 7. For
							// output 2, on writes 1<<1 = 2 and off writes 1<<5 = 32.
							SNMPEcrit("2.30",1<<(_noSortie-1),2);
						}
						else{
							addMemoRefresh("2.28"+String.format(".%d",_noSortie),0);
							_boutons[_noBoutonActuel].setImageResource(R.drawable.ecs_off);
							SNMPEcrit("2.30",1<<(_noSortie+4-1),2);
						}
						break;
					case 11: // Gaches
						Intent clavierViewController = new Intent(this,ClavierViewController.class);									
						clavierViewController.putExtra("_noGache", _noSortie);							
						clavierViewController.putExtra("_modeRetour", 0);							
						startActivity(clavierViewController);
						break;
					case 12: // Fonctions KNX
						// All ten addresses and indices are cleared so values from a previously
						// tapped function cannot leak into this one. Only types 8, 9 and 10 read
						// addresses 8 to 10 and the indices.
						_adrGroupe1=0;
						_adrGroupe2=0;
						_adrGroupe3=0;
						_adrGroupe4=0;
						_adrGroupe5=0;
						_adrGroupe6=0;
						_adrGroupe7=0;
						_adrGroupe8=0;
						_adrGroupe9=0;
						_adrGroupe10=0;
						_indice1=0;
						_indice2=0;
						_indice3=0;
						_indice4=0;
						_indice5=0;
						_indice6=0;
						_indice7=0;
						_indice8=0;
						_indice9=0;
						_indice10=0;
						result = db.rawQuery("SELECT IDFonctionsKNX,Type,Nom,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,AdresseGroupe5,AdresseGroupe6,AdresseGroupe7,AdresseGroupe8,AdresseGroupe9,AdresseGroupe10,Indice1,Indice2,Indice3,Indice4,Indice5,Indice6,Indice7,Indice8,Indice9,Indice10 FROM FonctionsKNX WHERE IDFonctionsKNX="+String.valueOf(_noSortie),null);				
						if (result.getCount()>0){
							result.moveToFirst();
							if (!result.isAfterLast()){				
								_noType=result.getInt(1);
								_adrGroupe1=TextToAdrGroupe(result.getString(3));
								_adrGroupe2=TextToAdrGroupe(result.getString(4));
								_adrGroupe3=TextToAdrGroupe(result.getString(5));
								_adrGroupe4=TextToAdrGroupe(result.getString(6));
								_adrGroupe5=TextToAdrGroupe(result.getString(7));
								_adrGroupe6=TextToAdrGroupe(result.getString(8));
								_adrGroupe7=TextToAdrGroupe(result.getString(9));
								switch(_noType){
								case 1: // Interrupteur KNX
									// With a feedback address and an active session, the state
									// comes from the feedback value. Otherwise it comes from the
									// locally kept "E"-prefixed entry for the command address.
									if(_adrGroupe1!=0 && idSession!=-1 && testDemo(_noType, _noSortie)){
										sKNXGroupe2=gKNXVaruna3.get(String.format("%d",_adrGroupe1));
									}
									else{
										sKNXGroupe2=gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
									}
									int val;
									// A missing entry counts as off. A non-numeric entry throws
									// NumberFormatException.
									if (sKNXGroupe2!=null) { val=Integer.valueOf(sKNXGroupe2); }
									else { val=0; }
									if(val==0){
										KNXEcrit(_adrGroupe2,1,0);
										// Without feedback the local entry is updated here, so the
										// next tap toggles back.
										if(_adrGroupe1==0 || idSession==-1){ gKNXVaruna3.put(String.format("E%d",_adrGroupe2),"1"); }
										if(testDemo(_noType, _noSortie)){ _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon); }
									}
									else{
										KNXEcrit(_adrGroupe2,0,0);
										if(_adrGroupe1==0 || idSession==-1){ gKNXVaruna3.put(String.format("E%d",_adrGroupe2),"0"); }
										_boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleoff);
									}
									break;
								case 2: // Variateur KNX
									if(_adrGroupe1!=0 && idSession!=-1 && testDemo(_noType, _noSortie)){
										sKNXGroupe2=gKNXVaruna3.get(String.format("%d",_adrGroupe1));
									}
									else{
										sKNXGroupe2=gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
									}
									if (sKNXGroupe2!=null) { val=Integer.valueOf(sKNXGroupe2); }
									else { val=0; }
									afficheViewSlider(val);
									break;
								case 3: // Volet KNX
									if(_adrGroupe1!=0 && idSession!=-1 && testDemo(_noType, _noSortie)){
										val=toInteger(gKNXVaruna3.get(String.format("%d",_adrGroupe1)));
									}
									else if(_adrGroupe4!=0 && idSession!=-1){
										// This status address is scaled by 255, so a stored 1
										// shows as 255.
										val=toInteger(gKNXVaruna3.get(String.format("%d",_adrGroupe4)))*255;
									}
									else{
										sKNXGroupe2=gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
										val=toInteger(sKNXGroupe2);
									}
									afficheViewVolet(val);
									break;
								case 4: // Habillage KNX
									if(_adrGroupe1!=0 && idSession!=-1 && testDemo(_noType, _noSortie)){
										sKNXGroupe2=gKNXVaruna3.get(String.format("%d",_adrGroupe1));
									}
									else{
										sKNXGroupe2=gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
									}
									if (sKNXGroupe2!=null) { val=Integer.valueOf(sKNXGroupe2); }
									else { val=0; }
									afficheViewStore(val);
									break;
								case 5: // Régulateur KNX
									Intent regulateurKNXViewController = new Intent(iDomV3tViewController.this,RegulateurKNXViewController.class);												
									regulateurKNXViewController.putExtra("_modeRetourRegulateur",1);									
									regulateurKNXViewController.putExtra("_adrGroupe1",_adrGroupe1);	
									regulateurKNXViewController.putExtra("_adrGroupe2",_adrGroupe2);	
									regulateurKNXViewController.putExtra("_adrGroupe3",_adrGroupe3);	
									regulateurKNXViewController.putExtra("_adrGroupe4",_adrGroupe4);	
									regulateurKNXViewController.putExtra("_adrGroupe5",_adrGroupe5);	
									regulateurKNXViewController.putExtra("_adrGroupe6",_adrGroupe6);
									regulateurKNXViewController.putExtra("_adrGroupe7",_adrGroupe7);
									regulateurKNXViewController.putExtra("_nom",result.getString(2));
									startActivityForResult(regulateurKNXViewController,0);
									break;
								case 6: // VMC KNX
									Intent vmcKNXViewController = new Intent(iDomV3tViewController.this,VmcKNXViewController.class);												
									vmcKNXViewController.putExtra("_modeRetourVmc",1);									
									vmcKNXViewController.putExtra("_adrGroupe1",_adrGroupe1);	
									vmcKNXViewController.putExtra("_adrGroupe2",_adrGroupe2);	
									vmcKNXViewController.putExtra("_adrGroupe3",_adrGroupe3);	
									vmcKNXViewController.putExtra("_adrGroupe4",_adrGroupe4);	
									vmcKNXViewController.putExtra("_adrGroupe5",_adrGroupe5);	
									vmcKNXViewController.putExtra("_adrGroupe6",_adrGroupe6);
									vmcKNXViewController.putExtra("_nom",result.getString(2));
									startActivityForResult(vmcKNXViewController,0);
									break;
								case 7: // Station méteo KNX
									Intent stationMeteoKNXViewController = new Intent(iDomV3tViewController.this,StationMeteoKNXViewController.class);												
									stationMeteoKNXViewController.putExtra("_modeRetourStationMeteo",1);									
									stationMeteoKNXViewController.putExtra("_adrGroupe1",_adrGroupe1);	
									stationMeteoKNXViewController.putExtra("_adrGroupe2",_adrGroupe2);	
									stationMeteoKNXViewController.putExtra("_adrGroupe3",_adrGroupe3);	
									stationMeteoKNXViewController.putExtra("_adrGroupe4",_adrGroupe4);	
									stationMeteoKNXViewController.putExtra("_adrGroupe5",_adrGroupe5);	
									stationMeteoKNXViewController.putExtra("_adrGroupe6",_adrGroupe6);
									stationMeteoKNXViewController.putExtra("_nom",result.getString(2));
									startActivityForResult(stationMeteoKNXViewController,0);
									break;
								case 8: // Scene KNX
									_adrGroupe8=TextToAdrGroupe(result.getString(10));
									_adrGroupe9=TextToAdrGroupe(result.getString(11));
									_adrGroupe10=TextToAdrGroupe(result.getString(12));
									_indice1=result.getInt(13);
									_indice2=result.getInt(14);
									_indice3=result.getInt(15);
									_indice4=result.getInt(16);
									_indice5=result.getInt(17);
									_indice6=result.getInt(18);
									_indice7=result.getInt(19);
									_indice8=result.getInt(20);
									_indice9=result.getInt(21);
									_indice10=result.getInt(22);
									// The sequence starts at slot 1 and continues asynchronously
									// after clicBouton returns.
									_noScene=1;
									envoiAmbianceKNXtemporise();
									break;
								case 9: // Climatiseur KNX
									_adrGroupe8=TextToAdrGroupe(result.getString(10));
									_adrGroupe9=TextToAdrGroupe(result.getString(11));
									_adrGroupe10=TextToAdrGroupe(result.getString(12));
									Intent climatiseurKNXViewController = new Intent(iDomV3tViewController.this,ClimatiseurKNXViewController.class);												
									climatiseurKNXViewController.putExtra("_modeRetourClimatiseur",1);									
									climatiseurKNXViewController.putExtra("_adrGroupe1",_adrGroupe1);	
									climatiseurKNXViewController.putExtra("_adrGroupe2",_adrGroupe2);	
									climatiseurKNXViewController.putExtra("_adrGroupe3",_adrGroupe3);	
									climatiseurKNXViewController.putExtra("_adrGroupe4",_adrGroupe4);	
									climatiseurKNXViewController.putExtra("_adrGroupe5",_adrGroupe5);	
									climatiseurKNXViewController.putExtra("_adrGroupe6",_adrGroupe6);
									climatiseurKNXViewController.putExtra("_adrGroupe7",_adrGroupe7);
									climatiseurKNXViewController.putExtra("_adrGroupe8",_adrGroupe8);
									climatiseurKNXViewController.putExtra("_adrGroupe9",_adrGroupe9);
									climatiseurKNXViewController.putExtra("_adrGroupe10",_adrGroupe10);
									climatiseurKNXViewController.putExtra("_nom",result.getString(2));
									startActivityForResult(climatiseurKNXViewController,0);
									break;
								case 10: // Sous-Scene KNX
									_adrGroupe8=TextToAdrGroupe(result.getString(10));
									_adrGroupe9=TextToAdrGroupe(result.getString(11));
									_adrGroupe10=TextToAdrGroupe(result.getString(12));
									_indice1=result.getInt(13);
									_indice2=result.getInt(14);
									_indice3=result.getInt(15);
									_indice4=result.getInt(16);
									_indice5=result.getInt(17);
									_indice6=result.getInt(18);
									_indice7=result.getInt(19);
									_indice8=result.getInt(20);
									_indice9=result.getInt(21);
									_indice10=result.getInt(22);
									_noScene=1;
									envoiSceneKNXtemporise();
									break;
								}
							}
						}
						result.close();
						break;
					case 13: // Equipement SNMP
						SNMPEcrit("1.25",_noSortie,2);
						break;
					case 14: // Equipement X10
						int codeMaison, codeUnite, variation, cdeX10, codeCommande=0;
						result = db.rawQuery("SELECT IDCommandesX10,CodeMaison,CodeUnite,Variation,Commande FROM CommandesX10 WHERE IDCommandesX10="+String.valueOf(_noSortie),null);
						if (result.getCount()>0){
							result.moveToFirst();
							if (!result.isAfterLast()){
								codeMaison=result.getInt(1);
								codeUnite=result.getInt(2);
								variation=result.getInt(3);
								cdeX10=result.getInt(4);
								// Translates the stored command number into the X10 command code
								// sent on the wire. Values outside 0 to 6 leave codeCommande at 0.
								switch(cdeX10){
								case 0:
									codeCommande=4;
									break;
								case 1:
									codeCommande=2;
									break;
								case 2:
									codeCommande=12;
									break;
								case 3:
									codeCommande=10;
									break;
								case 4:
									codeCommande=6;
									break;
								case 5:
									codeCommande=8;
									break;
								case 6:
									codeCommande=14;
									break;
								}
								// The frame is sent only while a trap controller exists. Otherwise
								// the tap does nothing.
								if(gTrapSNMPController!=null){
									TrapSNMPViewController.X10EcritTrame(codeMaison,codeUnite,variation,codeCommande);
								}
							}
						}
						result.close();
						break;
					case 15:
						if(gActive!=0){
							// The camera is opened only when gActive is not 0.
							_zoomCamera = true;
							Intent cameraViewController = new Intent(iDomV3tViewController.this,CameraViewController.class);											
							cameraViewController.putExtra("_modeRetourCamera",0);
							cameraViewController.putExtra("_idCamera",Integer.valueOf(_noSortie));
							startActivity(cameraViewController);
						}
						else{
							// Inactive: leave without closing the database
							return;
						}
						break;

					}
				}
			}	
			// Reached for every handled type except camera while inactive, which returns earlier.
			db.close();
		}
	}
}
