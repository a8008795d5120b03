package fr.gartador.iDomV3t;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

/**
 * Holds one UDP SNMP session in static fields shared by every instance; the constructor only
 * records the context and makes itself trapSNMP. Replies are stored in gMIBVaruna3 by OID suffix,
 * and KNX values in gKNXVaruna3 by address.
 */
public class TrapSNMPViewController {

	public static TrapSNMPViewController trapSNMP = null;

	private static Context gContext;

	private static DatagramSocket _SocketUdpSNMP = null;
	private static InetAddress _adresseSNMP = null;
	private static int _portSNMP = 161;

	private static boolean _bInit = true;

	private int semaphoreSocket = 0;

	/**
	 * Constructeur: fournit le contexte d'exécution
	 *
	 * @param context
	 */
	public TrapSNMPViewController(final Context context) {
		gContext = context;
		trapSNMP = this;
	}

	/**
	 * Retourne le contexte de la vue affichée
	 */
	private Context getContext() {
		// Picks the window of the view number in noViewActuelle, so dialogs open on the screen
		// shown. Any number not listed, 0 included, falls back to the constructor's context.
		Context ctx;

		switch (iDomV3tViewController.noViewActuelle) {
		case 1: // iDomV3Controller
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 10:
			ctx = iDomV3tViewController.gIdomV3Controller.getWindow().getContext();
			break;
		case 99:
			ctx = iDomV3tViewController.gIdomV3Controller.getWindow().getContext();
			break;
		case 11: // TestKNXController
			ctx = iDomV3tViewController.gTestKNXController.getWindow().getContext();
			break;
		case 12:
			ctx = iDomV3tViewController.gRegulateurKNXController.getWindow().getContext();
			break;
		case 13:
			ctx = iDomV3tViewController.gVmcKNXController.getWindow().getContext();
			break;
		case 14:
			ctx = iDomV3tViewController.gStationMeteoKNXController.getWindow().getContext();
			break;
		case 15:
			ctx = iDomV3tViewController.gClimatiseurKNXController.getWindow().getContext();
			break;
		case 31: // zoneController
			ctx = iDomV3tViewController.gZoneController.getWindow().getContext();
			break;
		default:
			ctx = gContext;
		}

		return ctx;
	}

	/**
	 * Convertit un hostname en adresse IP
	 *
	 * @param sHost
	 */
	public static String dns2IP(String sHost) {
		// Est ce qu'il s'agit d'un hostname !
		if (sHost.trim().length() >= 7 && iDomV3tViewController.toInteger(sHost.substring(0, 1)) == 0) {
			// A string of at least 7 characters whose first character toInteger turns into 0 is
			// taken as a hostname and sent to the lookup service. Shorter strings and any failed
			// request return the input unchanged.
			String req = "http://services.example/dns2ip.php?host=" + sHost;
			try {
				sHost = HTTPRequestController.getResponse(req, true, "");
			} catch (Exception e) {
			}
		}

		return sHost;
	}

	/**
	 * Lancement de la connexion sur le serveur iDom
	 *
	 * @param adresseIP
	 * @param portParam
	 * @throws Exception
	 */
	public int initTrapSNMP(final String adresseIP, final int portParam) throws Exception {
		// Returns 1 once the socket is connected and the reader task started, and -1 when it is
		// not connected. Resolution and socket errors are thrown. _bInit is set first so that
		// failures before the first reply count as a failed connection in the reader.
		int rc = -1;

		_bInit = true;

		// D'abord on découpe l'adresseip
		String adrIP = adresseIP, port = "";
		int portIP = portParam;
		// A port given as "host:port" overrides portParam; a port of 0 falls back to 161.
		if (adresseIP.contains(":")) {
			final String tabChamps[] = adresseIP.split(":", -2);
			if (tabChamps != null) {
				if (tabChamps.length >= 2) {
					adrIP = tabChamps[0];
					port = tabChamps[1];
					portIP = iDomV3tViewController.toInteger(port);
				}
			}
		}

		_adresseSNMP = InetAddress.getByName(dns2IP(adrIP));

		if (_adresseSNMP != null) {
			if (portIP != 0) {
				_portSNMP = portIP;
			} else {
				_portSNMP = 161;
			}

			_SocketUdpSNMP = new DatagramSocket();
			// The timeout grows with gDistant: gTimeOut 2000 and gDistant 2 give 2000 + 2 * 2000 =
			// 6000 ms.
			_SocketUdpSNMP.setSoTimeout(iDomV3tViewController.gTimeOut + iDomV3tViewController.gDistant
					* iDomV3tViewController.gTimeOut);
			_SocketUdpSNMP.setSendBufferSize(1024);

			// Connecting limits the socket to datagrams from this address and port. Sends must
			// then target the same pair, which SNMPLit and SNMPEcrit do.
			_SocketUdpSNMP.connect(_adresseSNMP, _portSNMP);

			if (_SocketUdpSNMP.isConnected()) {
				// si la connexion c'est bien passé
				iDomV3tViewController.gTrapSNMPController = this;

				// Démarrage de la lecture réseau (it reads until the socket closes, so it runs on the
				// thread pool: on the serial executor it would hold up every later AsyncTask)
				new ReceiveSocketUDP().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				rc = 1;
			}
		}

		return rc;
	}

	/**
	 * Fermeture sur le serveur iDom
	 * 
	 * @throws Exception
	 */
	public static void closeTrapSNMP() throws Exception {
		// The disconnect request on "1.29" must go before idSession becomes -1, since SNMPEcrit
		// sends nothing without a session. Closing the socket makes the reader leave its loop.
		if (_adresseSNMP != null) {
			// demande de déconnexion
			SNMPEcrit("1.29", 1, 2);
		}

		iDomV3tViewController.idSession = -1;
		if (_SocketUdpSNMP != null) {
			_SocketUdpSNMP.close();
		}
	}

	/**
	 * Demande d'écriture d'une valeur sur une adresse KNX
	 *
	 * @param adrKNX
	 * @param valeur
	 * @param type
	 *            (0=1-bit, 1=8-bits, 2=16-bits)
	 * @throws Exception
	 */
	public void KNXEcrit(final int adrKNX, final int valeur, final int type) throws Exception {
		// Nothing is sent while gActive is 0. Without a socket, a dialog opens on the current view
		// instead. An address of 0 sends nothing.
		if (iDomV3tViewController.gActive != 0) {
			if (_SocketUdpSNMP == null) {
				new AlertDialog.Builder(getContext())
						.setTitle("iDom V3 pad")
						.setMessage(gContext.getString(R.string.strCentraleNonConnectee))
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface arg0, final int arg1) {
							}
						}).show();
			} else {
				if (adrKNX != 0) {
					// The 16-bit address goes as two bytes: 0x0A05 gives level 10 and place 5.
					SNMPEcrit("1.31.1.1.1", (adrKNX & 0xFF00) / 256, 2); // Niveau
					SNMPEcrit("1.31.1.1.2", adrKNX & 0xFF, 2); // Place
					SNMPEcrit("1.31.1.1.4", 0, 2); // Read(0) Write(64) Response(128)
					switch (type) {
					// For 1-bit values the value shares its byte with 0x80: valeur 1 sends 0x81.
					// An unknown type sends the address fields and the send order with no data.
					case 0: // 1-bit
						SNMPEcrit("1.31.1.1.3", 0xe1, 2); // service PDU
						SNMPEcrit("1.31.1.1.5", 0x80 + valeur, 2); // donnee
						break;
					case 1: // 8-bits
						SNMPEcrit("1.31.1.1.3", 0xe2, 2); // service PDU
						SNMPEcrit("1.31.1.1.5", 0x80, 2); // donnee
						SNMPEcrit("1.31.1.1.6", valeur, 2); // donnee
						break;
					case 2: // 16-bits
						SNMPEcrit("1.31.1.1.3", 0xe3, 2); // service PDU
						SNMPEcrit("1.31.1.1.5", 0x80, 2); // donnee
						// 16-bit values go high byte first: 1000 gives 3 and 232.
						SNMPEcrit("1.31.1.1.6", (valeur & 0xFF00) / 256, 2); // donnee
						SNMPEcrit("1.31.1.1.7", valeur & 0xFF, 2); // donnee
						break;
					}
					// Setting "1.32" sends the frame built from the fields above, so it must come
					// last.
					SNMPEcrit("1.32", 1, 2); // Envoie de la trame
				}
			}
		}
	}

	/**
	 * Demande de lecture d'une variable KNX
	 *
	 * @param adrKNX
	 * @throws Exception
	 */
	public void KNXLit(final int adrKNX) throws Exception {
		// Returns silently without a socket or for address 0, unlike KNXEcrit, which shows a
		// dialog.
		if (_SocketUdpSNMP == null || adrKNX == 0) {
			return;
		}

		if (iDomV3tViewController.gActive != 0) {
			SNMPEcrit("1.31.1.1.1", (adrKNX & 0xFF00) / 256, 2); // Niveau
			SNMPEcrit("1.31.1.1.2", (adrKNX & 0xFF), 2); // Place
			SNMPEcrit("1.31.1.1.3", 0xe1, 2); // service PDU
			SNMPEcrit("1.31.1.1.4", 0, 2); // Read(0) Write(64) Response(128)
			SNMPEcrit("1.31.1.1.5", 0, 2); // Donnee
			SNMPEcrit("1.32", 1, 2); // Envoie de la trame
		}
	}

	/**
	 * Envoie une lecture SNMP
	 *
	 * @param OID
	 * @throws Exception
	 */
	static public void SNMPLit(final String OID) throws Exception {
		if (iDomV3tViewController.gActive != 0) {
			// Builds a GetRequest (0xa0) for the OID suffix and sends it at once; the reply
			// arrives in the reader task. Unlike SNMPEcrit, this needs a socket but not a session.
			byte message[] = new byte[1024];

			if (_SocketUdpSNMP != null) {
				// 
				// 0x30 - Longueur - Version - NomCommunaute - SNMP_GET (0xa0) - Longueur - Identifiants -
				// 0x30 - Longueur - 0x30 - Longueur - 0x06 - Longueur - OID - 0x04 0x00
				// 
				int i = 0, valeurChamp;

				// plan de remplissage de message

				int indexGen;
				indexGen = 0;
				message[indexGen++] = 0x30;
				// The skipped byte is the message length, filled in once the end is known.
				indexGen++; // Longueur générale
				message[indexGen++] = 0x02;
				message[indexGen++] = 0x01;
				message[indexGen++] = 0x00; // Version
				message[indexGen++] = 0x04;

				// Nom de la communaute
				final byte strbuffer[] = iDomV3tViewController.gCommunauteW.getBytes();

				// le premier octet indique la longueur du nom
				message[indexGen++] = (byte) iDomV3tViewController.gCommunauteW.length();

				// Bounded by the length byte just written at index 6, so the community must fit
				// one byte below 128.
				for (i = 0; i < message[6]; i++) {
					message[indexGen++] = strbuffer[i];
				}

				int indexReq;

				indexReq = indexGen;
				message[indexGen++] = (byte) 0xa0; // Variable Get

				// ----------------------------------------------------
				int indexLongueurVar, indexLongueurChamp, indexLongueurOID;

				// Placeholder for the PDU length, then request id, error status and error index as
				// one-byte zeros.
				message[indexGen++] = 0x00;
				message[indexGen++] = 0x02;
				message[indexGen++] = 0x01;
				message[indexGen++] = 0x00;

				message[indexGen++] = 0x02;
				message[indexGen++] = 0x01;
				message[indexGen++] = 0x00;

				message[indexGen++] = 0x02;
				message[indexGen++] = 0x01;
				message[indexGen++] = 0x00;

				// ----------------------------------------------------
				message[indexGen++] = 0x30;
				// The two sequence lengths and the OID length are placeholders, patched once the
				// OID and value are written.
				indexLongueurChamp = indexGen;
				message[indexGen++] = 0x00;
				message[indexGen++] = 0x30;
				indexLongueurVar = indexGen;
				message[indexGen++] = 0x00;
				message[indexGen++] = 0x06;

				indexLongueurOID = indexGen;
				message[indexGen++] = 0x00;
				message[indexGen++] = 0x2b;
				message[indexGen++] = 0x06;
				message[indexGen++] = 0x01;
				message[indexGen++] = 0x04;
				message[indexGen++] = 0x01;
				message[indexGen++] = (byte) 0x82;
				message[indexGen++] = (byte) 0x87;
				message[indexGen++] = 0x07;
				message[indexGen++] = 0x01;
				message[indexGen++] = 0x01;

				// Arcs below 128 take one byte. Larger ones are written as 0x81 then their low
				// seven bits, so 170 becomes 0x81 0x2A, which the reader decodes back by adding
				// 128.
				for (final String retval : OID.split("\\.", -50)) {
					valeurChamp = Integer.valueOf(retval).intValue();
					if (valeurChamp < 128) {
						message[indexGen++] = Integer.valueOf(retval).byteValue();
					} else {
						// On doit considérer qu'il y a deux octets à positionner
						message[indexGen++] = (byte) (0x81);
						message[indexGen++] = (byte) (Integer.valueOf(retval).byteValue() & 0x7F);
					}
				}
				// The stored length also counts the placeholder byte, so it is one more than the
				// bytes written after it. The 0x00 written next fills that byte and becomes a
				// trailing zero arc. For "1.29": 10 prefix bytes + 2 arcs + 1 = 13.
				message[indexLongueurOID] = (byte) (indexGen - indexLongueurOID);
				message[indexGen++] = 0x00;
				// ----------------------------------------------------

				message[indexGen++] = 0x04;
				// A read carries an empty octet string as its value.
				message[indexGen++] = 0x00;

				// Each sequence length counts the bytes after its own length byte.
				message[indexLongueurVar] = (byte) (indexGen - indexLongueurVar - 1);
				message[indexLongueurChamp] = (byte) (indexGen - indexLongueurChamp - 1);

				// ----------------------------------------------------

				message[indexReq + 1] = (byte) (indexGen - indexReq - 3);

				message[1] = (byte) (indexGen - 1 - 2);

				// fin plan remplissage message

				final byte buffer[] = new byte[indexGen];
				// The datagram holds exactly the indexGen bytes built, not the whole 1024-byte
				// work buffer.
				for (i = 0; i < indexGen; i++) {
					buffer[i] = message[i];
				}

				final DatagramPacket sendPacket = new DatagramPacket(buffer, buffer.length, _adresseSNMP, _portSNMP);

				_SocketUdpSNMP.send(sendPacket);
			}
		}
	}

	/**
	 * Envoie une écriture SNMP
	 *
	 * @param OID
	 * @param valeur
	 * @param type
	 *            2 = entier sur 1 octet, 3 = entier sur 2 octets, 4 = entier sur 4 octets
	 * @throws Exception
	 */
	static public void SNMPEcrit(final String OID, final int valeur, final int type) throws Exception {
		// Sends a SetRequest (0xa3). Without a session (idSession -1), nothing is sent and a
		// dialog opens on the constructor's context. Type 2, 3 or 4 picks a 1, 2 or 4 byte
		// integer, and the value is cut to that width: 300 with type 2 sends 44. Any other type
		// writes no value bytes.
		if (iDomV3tViewController.gActive == 0) {
			return;
		}

		byte message[] = new byte[1024];

		if (iDomV3tViewController.idSession != -1) {
			// 
			// 0x30 - Longueur - Version - NomCommunaute - SNMP_SET (0xa3) - Longueur - Identifiants -
			// 0x30 - Longueur - 0x30 - Longueur - 0x06 - Longueur - OID - Valeur
			// 
			int i = 0, valeurChamp;

			// plan de remplissage de message

			int indexGen;
			indexGen = 0;
			message[indexGen++] = 0x30;
			indexGen++; // Longueur générale
			message[indexGen++] = 0x02;
			message[indexGen++] = 0x01;
			message[indexGen++] = 0x00; // Version
			message[indexGen++] = 0x04;

			// Nom de la communaute
			final byte strbuffer[] = iDomV3tViewController.gCommunauteW.getBytes();

			// le premier octet indique la longueur du nom
			message[indexGen++] = (byte) iDomV3tViewController.gCommunauteW.length();

			for (i = 0; i < message[6]; i++) {
				message[indexGen++] = strbuffer[i];
			}

			int indexReq;

			indexReq = indexGen;
			message[indexGen++] = (byte) 0xa3; // Variable Set

			// ----------------------------------------------------
			int indexLongueurVar, indexLongueurChamp, indexLongueurOID;

			message[indexGen++] = 0x00;
			message[indexGen++] = 0x02;
			message[indexGen++] = 0x01;
			message[indexGen++] = 0x00;

			message[indexGen++] = 0x02;
			message[indexGen++] = 0x01;
			message[indexGen++] = 0x00;

			message[indexGen++] = 0x02;
			message[indexGen++] = 0x01;
			message[indexGen++] = 0x00;

			// ----------------------------------------------------
			message[indexGen++] = 0x30;
			indexLongueurChamp = indexGen;
			message[indexGen++] = 0x00;
			message[indexGen++] = 0x30;
			indexLongueurVar = indexGen;
			message[indexGen++] = 0x00;
			message[indexGen++] = 0x06;

			indexLongueurOID = indexGen;
			message[indexGen++] = 0x00;
			message[indexGen++] = 0x2b;
			message[indexGen++] = 0x06;
			message[indexGen++] = 0x01;
			message[indexGen++] = 0x04;
			message[indexGen++] = 0x01;
			message[indexGen++] = (byte) 0x82;
			message[indexGen++] = (byte) 0x87;
			message[indexGen++] = 0x07;
			message[indexGen++] = 0x01;
			message[indexGen++] = 0x01;

			for (final String retval : OID.split("\\.", -50)) {
				valeurChamp = Integer.valueOf(retval).intValue();
				if (valeurChamp < 128) {
					message[indexGen++] = Integer.valueOf(retval).byteValue();
				} else {
					// On doit considérer qu'il y a deux octets à positionner
					message[indexGen++] = (byte) (0x81);
					message[indexGen++] = (byte) (Integer.valueOf(retval).byteValue() & 0x7F);
				}
			}
			// Same length rule as in SNMPLit: for "1.31.1.1.1", 10 prefix bytes + 5 arcs + 1 = 16.
			message[indexLongueurOID] = (byte) (indexGen - indexLongueurOID);
			message[indexGen++] = 0x00;
			// ----------------------------------------------------

			switch (type) {
			case 2: // Entier sur 1 octet
				message[indexGen++] = 0x02;
				message[indexGen++] = 0x01;
				message[indexGen++] = (byte) (valeur & 0xFF);
				break;
			case 3: // Entier sur 2 octets
				message[indexGen++] = 0x02;
				message[indexGen++] = 0x02;
				message[indexGen++] = (byte) ((valeur & 0xFF00) / 256);
				message[indexGen++] = (byte) (valeur & 0xFF);
				break;
			case 4: // Entier sur 4 octets
				message[indexGen++] = 0x02;
				message[indexGen++] = 0x04;
				// 0x12345678 is sent as 0x02 0x04 0x12 0x34 0x56 0x78, high byte first.
				message[indexGen++] = (byte) ((valeur & 0xFF000000) >>> 24);
				message[indexGen++] = (byte) ((valeur & 0xFF0000) / 65536);
				message[indexGen++] = (byte) ((valeur & 0xFF00) / 256);
				message[indexGen++] = (byte) (valeur & 0xFF);
				break;
			}

			message[indexLongueurVar] = (byte) (indexGen - indexLongueurVar - 1);
			message[indexLongueurChamp] = (byte) (indexGen - indexLongueurChamp - 1);

			// ----------------------------------------------------

			message[indexReq + 1] = (byte) (indexGen - indexReq - 3);

			message[1] = (byte) (indexGen - 1 - 2);

			// fin plan remplissage message

			final byte buffer[] = new byte[indexGen];
			for (i = 0; i < indexGen; i++) {
				buffer[i] = message[i];
			}

			final DatagramPacket sendPacket = new DatagramPacket(buffer, buffer.length, _adresseSNMP, _portSNMP);

			_SocketUdpSNMP.send(sendPacket);
		} else {
			new AlertDialog.Builder(gContext).setTitle("iDom V3 pad")
					.setMessage(gContext.getString(R.string.strCentraleNonConnectee))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface arg0, final int arg1) {
						}
					}).show();
		}
	}

	/**
	 * Envoie une trame X10
	 *
	 * @param maison
	 * @param unite
	 * @param dim
	 * @param action
	 * @throws Exception
	 */
	static public void X10EcritTrame(final int maison, final int unite, final int dim, final int action)
			throws Exception {
		// maison and unite index a 16-entry table, so they must be 0 to 15. The high byte is
		// action * 16 + dim, and the low byte is the coded house and unit. Maison 0, unite 1, dim
		// 0 and action 2 give (2 * 16 + 0) * 256 + (6 * 16 + 14) = 8302, sent as 0x20 0x6E on
		// "1.27".
		int tabCodageX10[] = new int[16];

		if (iDomV3tViewController.gActive != 0) {
			// 
			// Codage X10
			tabCodageX10[0] = 6;
			tabCodageX10[2] = 2;
			tabCodageX10[4] = 1;
			tabCodageX10[6] = 5;
			tabCodageX10[8] = 7;
			tabCodageX10[10] = 3;
			tabCodageX10[12] = 0;
			tabCodageX10[14] = 4;

			tabCodageX10[1] = 14;
			tabCodageX10[3] = 10;
			tabCodageX10[5] = 9;
			tabCodageX10[7] = 13;
			tabCodageX10[9] = 15;
			tabCodageX10[11] = 11;
			tabCodageX10[13] = 8;
			tabCodageX10[15] = 12;

			// ----------------------------------------------------

			int Trame;
			// Calcul de la trame
			Trame = (action * 16 + dim) * (256) + (tabCodageX10[maison] * 16 + tabCodageX10[unite]);

			SNMPEcrit("1.27", Trame, 3);
		}
	}

	private void traceLog(final String lib, final byte[] data, final int nb) {
		// Prints the first nb bytes as lowercase hex, each followed by a space: {0x30, 0x1A} gives
		// "30 1a ". nb must not exceed data.length.
		String tmp = "";

		for (int i = 0; i < nb; i++) {
			tmp += String.format("%02x ", data[i]);
		}
		System.out.println(lib + tmp);
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Etape dans la boucle de lecture des données sur le socket
	// /////////////////////////////////////////////////////////////////////////////
	public class ReceiveSocketUDP extends AsyncTask<String, Void, Boolean> {
		/**
		 * Reads replies until its own socket closes, one task per session. semaphoreSocket is 1
		 * from the first datagram until a disconnect or the end of the loop.
		 */
		private DatagramPacket receivePacket = null;
		private byte receiveData[] = new byte[1024];
		// The socket of this session: a later session's socket is read by its own task.
		private final DatagramSocket socketSession = _SocketUdpSNMP;

		private InetAddress adrIPclient = null;
		private int portIPclient = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			String valeurVar = null;
			long timeStart2Socket;
			String communaute, OID;
			boolean aDeconnecter = false;

			timeStart2Socket = (new Date()).getTime();

			while (true) {
				// Boucle de lecture jusqu'à la fermeture du socket
				if (socketSession.isClosed() == true) {
					break;
				}

				// A new packet is made for each datagram because receive() shrinks a packet's
				// length to the datagram it got. The buffer itself is shared, so a datagram must
				// be fully read before the next receive.
				try {
					// prepare the packet for receive
					receivePacket = new DatagramPacket(receiveData, receiveData.length);

					// wait for response from server
					socketSession.receive(receivePacket);

					semaphoreSocket = 1;

					// Datagrams from any other address are ignored. The first one from the server
					// clears _bInit, after which timeouts no longer end the session.
					if (_adresseSNMP.getHostAddress().equals(receivePacket.getAddress().getHostAddress())) {
						adrIPclient = receivePacket.getAddress();
						portIPclient = receivePacket.getPort();

						_bInit = false;

						// Lecture de la communauté
						int i;

						final int nbRecus = receivePacket.getLength();
						// A reply shorter than 7 bytes is dropped, as is one whose community
						// length byte is negative or runs past the datagram.
						if (nbRecus < 7) {
							continue;
						}
						int lng = receiveData[6];
						if (lng < 0 || 7 + lng > nbRecus) {
							continue;
						}
						char[] chr = new char[lng];
						for (i = 0; i < lng; i++) {
							chr[i] = (char) (receiveData[7 + i] & 0x00FF);
						}
						communaute = String.valueOf(chr, 0, lng);

						// Traitement uniquement si la communauté concorde et s'il s'agit d'une réponse SNMP (0xA2)
						if (iDomV3tViewController.gCommunauteW.equals(communaute) && lng + 7 + 17 <= nbRecus
								&& (receiveData[lng + 7] & 0x00FF) == 0xA2) {

							// Offsets assume every length and the three leading integers take one
							// byte each, as SNMPLit and SNMPEcrit build them. From lng + 7 (the
							// PDU tag): +1 is its length, +2 to +10 are the three integers, +11 to
							// +15 are the two 0x30 headers and the 0x06 tag, so +16 is the OID
							// length and +17 its first byte.
							int lngOID = receiveData[lng + 7 + 16] & 0x00FF;
							// Dropped when the OID plus the two-byte value header would run past
							// the datagram.
							if (lng + 7 + 17 + lngOID + 2 > nbRecus) {
								continue;
							}
							OID = "";
							// Récupération de l'OID
							for (i = 0; i < (lngOID - 10); i++) {
								if (receiveData[lng + 7 + 17 + 10 + i] != 0) {
									if (OID.length() > 0) {
										OID += ".";
									}

									if ((receiveData[lng + 7 + 17 + 10 + i] & 0x00FF) < 128) {
										OID += String.format("%d", receiveData[lng + 7 + 17 + 10 + i] & 0x00FF);
									} else {
										i++;
										OID += String.format("%d", (receiveData[lng + 7 + 17 + 10 + i] & 0x00FF)
												+ 128);
									}
								}
							}

							// Test pour exclure les ordres SNMP des adresses KNX
							if (OID.substring(0, Math.min(OID.length(), "1.31".length())).equals("1.31")
									|| OID.substring(0, Math.min(OID.length(), "1.32".length())).equals("1.32")) {
								// Replies on the KNX write fields "1.31..." and the send order
								// "1.32" are not stored. The checks after this block still run on
								// them.
								;
							} else {
								// Lecture de la valeur
								String tmp;

								// The value tag sits right after the OID, its length one byte
								// further on, and the data after that.
								switch (receiveData[lng + 7 + 17 + lngOID]) {
								case 0x04:
									i = receiveData[lng + 7 + 17 + lngOID + 1];
									if (i < 0 || lng + 7 + 17 + lngOID + 2 + i > nbRecus) {
										continue;
									}
									chr = new char[i];
									for (i = 0; i < chr.length; i++) {
										chr[i] = (char) (receiveData[lng + 7 + 17 + lngOID + 2 + i] & 0x00FF);
									}
									valeurVar = String.valueOf(chr, 0, chr.length);
									break;
								case 0x02:
									int intVar = 0;
									int lngVar = receiveData[lng + 7 + 17 + lngOID + 1] & 0x00FF;
									if (lngVar <= 4 && lng + 7 + 17 + lngOID + 2 + lngVar > nbRecus) {
										continue;
									}
									if (lngVar == 1) {
										intVar = receiveData[lng + 7 + 17 + lngOID + 2] & 0x00FF;
									}
									if (lngVar == 2) {
										intVar = ((receiveData[lng + 7 + 17 + lngOID + 2] & 0x00FF) * 256)
												+ (receiveData[lng + 7 + 17 + lngOID + 3] & 0x00FF);
										// Valeur limitée à 10 bits, sauf pour 3.68.1.1
										if (OID.substring(0, Math.min(OID.length(), "3.68.1.1".length())).equals("3.68.1.1") == false) {
											intVar = intVar & 0x000003FF;
										}
									}
									if (lngVar == 3) {
										intVar = ((receiveData[lng + 7 + 17 + lngOID + 2] & 0x00FF) * 65536)
												+ ((receiveData[lng + 7 + 17 + lngOID + 3] & 0x00FF) * 256)
												+ (receiveData[lng + 7 + 17 + lngOID + 4] & 0x00FF);
									}
									if (lngVar == 4) {
										intVar = ((receiveData[lng + 7 + 17 + lngOID + 2] & 0x00FF) * 16777216)
												+ ((receiveData[lng + 7 + 17 + lngOID + 3] & 0x00FF) * 65536)
												+ ((receiveData[lng + 7 + 17 + lngOID + 4] & 0x00FF) * 256)
												+ (receiveData[lng + 7 + 17 + lngOID + 5] & 0x00FF);
									}
									valeurVar = String.format("%d", intVar);
									break;
								default:
									// No value (e.g. NULL): none of the last packet's is kept.
									valeurVar = "";
									break;
								}

								// Lecture de l'ancienne valeur
								String valeurOld = iDomV3tViewController.gMIBVaruna3.get(OID);
								// A missing value counts as empty, and an empty old value always
								// counts as a change.
								if (valeurOld == null) {
									valeurOld = "";
								}

								// Avec une vue affichée, mise à jour et réaffichage uniquement si la valeur a changé
								if (iDomV3tViewController.noViewActuelle != 0) {
									// With a view shown, an unchanged non-empty value is neither
									// stored again nor redisplayed. The KNX reads chained from
									// "1.30.1.1.1" are then not sent either. With no view (0), the
									// value is stored without refresh or chained reads.
									if (!valeurOld.equals("") && valeurOld.equals(valeurVar)) {

									} else {
										// Pose de la valeur dans la structure
										iDomV3tViewController.gMIBVaruna3.put(OID, valeurVar);

										// Rafraichissement de l'affichage selon la view en cours d'affichage
										switch (iDomV3tViewController.noViewActuelle) {
										case 1: // iDomV3Controller
										case 2: // iDomV3Controller
											// Sleeps on the reader thread until the list is built;
											// no datagram is read meanwhile.
											while (iDomV3tViewController.semaphoreInitListe) {
												Thread.sleep(200);
											}
											iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gIdomV3Controller.refreshListView();
												}
											});
											break;
										case 3: // Zones Chauffage
											while (iDomV3tViewController.semaphoreInitListe) {
												Thread.sleep(200);
											}
											iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gIdomV3Controller.afficheZonesChauffage(false);
												}
											});
											break;
										case 4: // Groupes gâches
											while (iDomV3tViewController.semaphoreInitListe) {
												Thread.sleep(200);
											}
											iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gIdomV3Controller.afficheGroupesGaches(false);
												}
											});
											break;
										case 5: // Boucles
											while (iDomV3tViewController.semaphoreInitListe) {
												Thread.sleep(200);
											}
											iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gIdomV3Controller.afficheBoucles(false);
												}
											});
											break;
										case 8: // Infos système
											while (iDomV3tViewController.semaphoreInitListe) {
												Thread.sleep(200);
											}
											iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gIdomV3Controller.afficheSysteme(false);
												}
											});
											break;
										case 10:
											if (OID.substring(0, Math.min(OID.length(), "1.30.1.1".length())).equals("1.30.1.1")) {
												;
											} else {
												// While the MIB is being read, page refreshes are
												// held back; the "6.9" reply redisplays the page
												// once it clears the flag.
												if (!iDomV3tViewController.semaphoreLectureMIB) {
													// Réaffichage de la page..
													iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															iDomV3tViewController.affichePage(false, 0);
														}
													});
												}
											}
											break;
										case 31: // Zones
											iDomV3tViewController.gZoneController.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gZoneController.affichePage(1);
												}
											});
											break;
										}

										if (OID.equals("1.30.1.1.1")) {
											// Lancement de la demande
											// "Est-ce que des adresses KNX ont été réceptionnées"
											for (i = 5; i <= 7; i++) {
												SNMPLit("1.30.1.1" + String.format(".%d", i));
											}
										}
									}
								} else {
									// Pose de la valeur dans la structure
									iDomV3tViewController.gMIBVaruna3.put(OID, valeurVar);
								}

								// Test s'il y a réception Olcb
								if (OID.equals("1.30.1.1.7")) {
									tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.7");
									if (tmp == null) {
										tmp = "0";
									}
									// The type is the low nibble minus 1: 0x13 gives 2, a word, so
									// both .10 and .11 are read. A missing .7 gives -1 and reads
									// nothing.
									int typeKnx = (Integer.valueOf(tmp).intValue() & 0x0F) - 1;

									// Demande de lecture suivant le type de donnée
									switch (typeKnx) {
									case 0: // 1 Bit
										// Demande de lecture de la donnée SWITCH
										SNMPLit("1.30.1.1.9");
										break;
									case 1: // Byte
										// Demande de lecture de la donnée VALEUR
										SNMPLit("1.30.1.1.10");
										break;
									case 2: // Word
										// Demande de lecture de la donnée HIGHWORD
										SNMPLit("1.30.1.1.10");
										// Demande de lecture de la donnée LOWWORD
										SNMPLit("1.30.1.1.11");
										break;
									}
								}

								// Test s'il y a réception d'une donnée 1 bit
								int adrKNX;

								if (OID.equals("1.30.1.1.9")) {
									tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.5");
									if (tmp == null) {
										tmp = "0";
									}
									int niveau = Integer.valueOf(tmp).intValue();
									tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.6");
									if (tmp == null) {
										tmp = "0";
									}
									int valKNX;
									int place = Integer.valueOf(tmp).intValue();
									// The address is rebuilt from level and place: 10 and 5 give
									// 2565. Missing fields count as 0.
									adrKNX = (niveau * 256) + place;

									tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.9");
									if (tmp == null) {
										tmp = "0";
									}
									// Only the low four bits of a 1-bit value are kept.
									valKNX = Integer.valueOf(tmp).intValue() & 0x000F;

									// Mettre à jour la table
									// KNXvaruna3
									iDomV3tViewController.gKNXVaruna3.put(String.valueOf(adrKNX), String.valueOf(valKNX));

									final int adrKNXAffiche = adrKNX;

									// Rafraichissement de l'affichage selon la view en cours d'affichage
									switch (iDomV3tViewController.noViewActuelle) {
									case 10:
										if (OID.substring(0, Math.min(OID.length(), "1.30.1.1".length())).equals("1.30.1.1")) {
											;
										} else {
											// Réaffichage de la page..
											iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.affichePage(false, 0);
												}
											});
										}
										break;
									case 11: // TestKNX
										iDomV3tViewController.gTestKNXController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												iDomV3tViewController.gTestKNXController.affichePage(false, adrKNXAffiche);
											}
										});
										break;
									case 12: // Régulateur
										iDomV3tViewController.gRegulateurKNXController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												iDomV3tViewController.gRegulateurKNXController.affichePage(adrKNXAffiche);
											}
										});
										break;
									case 13: // VMC
										iDomV3tViewController.gVmcKNXController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												iDomV3tViewController.gVmcKNXController.affichePage(adrKNXAffiche);
											}
										});
										break;
									case 14: // Station météo
										iDomV3tViewController.gStationMeteoKNXController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												iDomV3tViewController.gStationMeteoKNXController.affichePage(adrKNXAffiche);
											}
										});
										break;
									case 15: // Climatiseur
										iDomV3tViewController.gClimatiseurKNXController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												iDomV3tViewController.gClimatiseurKNXController.affichePage(adrKNXAffiche);
											}
										});
										break;
									}
								}

								// Test s'il y a réception d'une donnée 1 byte
								if (OID.equals("1.30.1.1.10")) {
									tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.7");
									if (tmp == null) {
										tmp = "0";
									}
									// .10 is stored as the address value only for a byte telegram.
									// For a word, .11 stores the combined value.
									int typeKnx = (Integer.valueOf(tmp).intValue() & 0x0F) - 1;

									// Mettre à jour la table
									if (typeKnx == 1) { // Byte
										tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.5");
										if (tmp == null) {
											tmp = "0";
										}
										int niveau = Integer.valueOf(tmp).intValue();
										tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.6");
										if (tmp == null) {
											tmp = "0";
										}
										int place = Integer.valueOf(tmp).intValue();
										adrKNX = (niveau * 256) + place;

										tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.10");
										if (tmp == null) {
											tmp = "0";
										}
										// KNXvaruna3
										iDomV3tViewController.gKNXVaruna3.put(String.valueOf(adrKNX), tmp);

										final int adrKNXAffiche = adrKNX;

										// Rafraichissement de l'affichage selon la view en cours d'affichage
										switch (iDomV3tViewController.noViewActuelle) {
										case 10:
											if (OID.substring(0, Math.min(OID.length(), "1.30.1.1".length())).equals("1.30.1.1")) {
												;
											} else {
												iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														iDomV3tViewController.affichePage(false, 0);
													}
												});
											}
											break;
										case 11: // TestKNX
											iDomV3tViewController.gTestKNXController.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gTestKNXController.affichePage(false,
															adrKNXAffiche);
												}
											});
											break;
										case 12: // Régulateur
											iDomV3tViewController.gRegulateurKNXController.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gRegulateurKNXController.affichePage(adrKNXAffiche);
												}
											});
											break;
										case 13: // VMC
											iDomV3tViewController.gVmcKNXController.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gVmcKNXController.affichePage(adrKNXAffiche);
												}
											});
											break;
										case 14: // Station météo
											iDomV3tViewController.gStationMeteoKNXController.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gStationMeteoKNXController.affichePage(adrKNXAffiche);
												}
											});
											break;
										case 15: // Climatiseur
											iDomV3tViewController.gClimatiseurKNXController.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.gClimatiseurKNXController.affichePage(adrKNXAffiche);
												}
											});
											break;
										}
									}
								}

								// Test s'il y a réception d'une donnée 1 word (partie basse)
								if (OID.equals("1.30.1.1.11")) {
									tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.5");
									if (tmp == null) {
										tmp = "0";
									}
									int niveau = Integer.valueOf(tmp).intValue();
									tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.6");
									if (tmp == null) {
										tmp = "0";
									}
									int place = Integer.valueOf(tmp).intValue();
									adrKNX = (niveau * 256) + place;

									tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.10");
									if (tmp == null) {
										tmp = "0";
									}
									// A word is .10 * 256 + .11: 3 and 232 give 1000.
									int valKNX = Integer.valueOf(tmp).intValue() * 256;
									tmp = iDomV3tViewController.gMIBVaruna3.get("1.30.1.1.11");
									if (tmp == null) {
										tmp = "0";
									}
									valKNX = valKNX + Integer.valueOf(tmp).intValue();

									// Mettre à jour la table KNXvaruna3
									iDomV3tViewController.gKNXVaruna3.put(String.valueOf(adrKNX), String.valueOf(valKNX));

									final int adrKNXAffiche = adrKNX;

									// Rafraichissement de l'affichage selon la view en cours d'affichage
									switch (iDomV3tViewController.noViewActuelle) {
									case 10:
										if (OID.substring(0, Math.min(OID.length(), "1.30.1.1".length())).equals("1.30.1.1")) {
											;
										} else {
											// Réaffichage de la page..
											iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													iDomV3tViewController.affichePage(false, 0);
												}
											});
										}
										break;
									case 11: // TestKNX
										iDomV3tViewController.gTestKNXController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												iDomV3tViewController.gTestKNXController.affichePage(false, adrKNXAffiche);
											}
										});
										break;
									case 12: // Régulateur
										iDomV3tViewController.gRegulateurKNXController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												iDomV3tViewController.gRegulateurKNXController.affichePage(adrKNXAffiche);
											}
										});
										break;
									case 13: // VMC
										iDomV3tViewController.gVmcKNXController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												iDomV3tViewController.gVmcKNXController.affichePage(adrKNXAffiche);
											}
										});
										break;
									case 14: // Station météo
										iDomV3tViewController.gStationMeteoKNXController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												iDomV3tViewController.gStationMeteoKNXController.affichePage(adrKNXAffiche);
											}
										});
										break;
									case 15: // Climatiseur
										iDomV3tViewController.gClimatiseurKNXController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												iDomV3tViewController.gClimatiseurKNXController.affichePage(adrKNXAffiche);
											}
										});
										break;
									}
								}
							}

							// Sinon si on rencontre un OID précis, on peut réagir de manière spécifique

							// =======================================
							// Réception d'une bibliothèque MIB
							// =======================================
							if (OID.equals("1.34.1.1.6")) {
								iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											iDomV3tViewController.gIdomV3Controller.suiteLectureMIB();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} else if (OID.equals("6.9")) {
								int tmpImg;

								// Mode de connexion : local ou distant
								if (iDomV3tViewController.gAdresseIP != null && iDomV3tViewController.gAdresseIPLocale != null &&
										iDomV3tViewController.gAdresseIP.equals(iDomV3tViewController.gAdresseIPLocale)) {
									iDomV3tViewController.gModeConnexion = 1;
									tmpImg = R.drawable.on_green;
								} else {
									iDomV3tViewController.gModeConnexion = 2;
									tmpImg = R.drawable.on_greendistant;
								}

								// gInitConnexion 2 marks the connection as complete, which stops
								// the "Acquisition des données" message below.
								iDomV3tViewController.gInitConnexion = 2;
								final int finalTmpImg = tmpImg;
								iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Rafraichissement de l'écran d'accueil
										iDomV3tViewController._libNomSite.setText(IDomV3tActivity.dbManager.LitParametre(0) + " (" + iDomV3tViewController.gMIBVaruna3.get("6.9") + ")");
										iDomV3tViewController._libConnexion.setText(iDomV3tViewController.gNomLicence + "\n" + iDomV3tViewController.gDossier);
										iDomV3tViewController._btConnexion.setImageResource(finalTmpImg);
										iDomV3tViewController._btConnexion.setEnabled(true);

										if (iDomV3tViewController.noViewActuelle == 10) {
											iDomV3tViewController.affichePage(true, 0);
										}
									}
								});

								// Déblocage de la connexion autorisée
								iDomV3tViewController.gConnexionEncours = 0;
								// Déblocage des autres demandes de mise à jour dans la vue courante
								iDomV3tViewController.gAccesPagesSuivante = 0;

								// Si on est en train de boucler sur la lecture de la MIB, il faut réenclencher tout
								if (iDomV3tViewController.semaphoreLectureMIB) { // Signalement de la fin de lecture de la MIB
									iDomV3tViewController.semaphoreLectureMIB = false;

									// Réaffichage de la page..
									iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											iDomV3tViewController.affichePage(false, 0);
										}
									});
								}
							} else if (iDomV3tViewController.gInitConnexion < 2 && iDomV3tViewController.idSession != -1) {
								// si l'on est pas encore connecté
								// et que l'on arrive à lire le numéro de session
								iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (iDomV3tViewController.idSession != -1) {
											iDomV3tViewController._libConnexion.setText(iDomV3tViewController.gNomLicence + "\n" + "Acquisition des données...");
										} else {
											iDomV3tViewController._libConnexion.setText(iDomV3tViewController.gNomLicence + "\n" + iDomV3tViewController.gDossier);
										}
										iDomV3tViewController._btConnexion.setEnabled(true);
									}
								});
							}

							// =====
							// Réception d'une alarme
							// =====
							if (OID.equals("7.4.1.8.80")) {
								// Lancement de la réception des alarmes (s'il y en a)
								iDomV3tViewController.gAlarmesController.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										iDomV3tViewController.gAlarmesController.affichePage();
									}
								});
							}

							// =====
							// Réception d'un événement
							// =====
							if (OID.equals("7.5.1.4.255")) {
								// Lancement de la réception des évenements (s'il y en a)
								iDomV3tViewController.gEvenementsController.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										iDomV3tViewController.gEvenementsController.affichePage();
									}
								});
							}

							// Any reply with the right community and PDU tag resets the retry
							// counter.
							iDomV3tViewController.gNbTentatives = 0;
						}
					}
				} catch (final Exception e) {
					// ////////////////////////////////////////////////////////////////////////////////////////////////
					// Réception d'une exception
					// ////////////////////////////////////////////////////////////////////////////////////////////////
					aDeconnecter = false;
					// Before the first reply (_bInit), any exception ends the session. After it,
					// only an IOException other than a timeout does; a socket timeout's text
					// contains "timeout". A message containing "closed" never ends it, because a
					// closed socket makes the loop stop through isClosed instead.
					final String strCause = e.toString();

					// S'il s'agit de la séquence d'init et qu'il n'y a pas de connexion !
					if (_bInit == true) {
						aDeconnecter = true;
					}
					// A network error other than a timeout ends the session; an error in handling the
					// reply does not.
					if (strCause.toLowerCase().contains("timeout") == false && e instanceof java.io.IOException) {
						aDeconnecter = true;
					}
					if (strCause.toLowerCase().contains("closed")) {
						// Pas de déconnexion si erreur tampon net fermé
						aDeconnecter = false;
					}

					// si la connexion n'a jamais réussie
					if (aDeconnecter == true && _bInit == true && iDomV3tViewController.gDistant == 0 && iDomV3tViewController.gAdresseIPDistante.length() >= 7) {
						// Tentative en forçant la connexion DISTANT
						iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								iDomV3tViewController._btConnexion.setImageResource(R.drawable.on_reddistant);
								try {
									iDomV3tViewController.DeconnexionMIB();
								} catch (final Exception e1) {
								}
							}
						});

						// The local server never answered and a remote address is known. gDistant
						// 2 triples the timeout of the next initTrapSNMP (gTimeOut + 2 *
						// gTimeOut), and the task ends here without the failure dialog.
						try {
							iDomV3tViewController.gDistant = 2;

							semaphoreSocket = 0;

							_SocketUdpSNMP.close();

							return false;
						} catch (final Exception e1) {
							iDomV3tViewController.idSession = -1;
							aDeconnecter = true;
						}
					}

					if (aDeconnecter == true) {
						// Lancement du réaffichage de la fenêtre
						iDomV3tViewController.idSession = -1;

						if (_SocketUdpSNMP != null) {
							_SocketUdpSNMP.close();
						}

						iDomV3tViewController.gTrapSNMPController = null;

						// With _adresseSNMP cleared, closeTrapSNMP no longer sends its disconnect
						// request.
						_adresseSNMP = null;

						iDomV3tViewController.gConnexionEncours = 0;

						int tmpImg;
						if (iDomV3tViewController.gDistant == 0) {
							tmpImg = R.drawable.on_red;
						} else {
							tmpImg = R.drawable.on_reddistant;
						}
						final int finalTmpImg = tmpImg;

						iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								iDomV3tViewController._libConnexion.setText(iDomV3tViewController.gNomLicence + "\n" + iDomV3tViewController.gDossier);
								iDomV3tViewController._btConnexion.setImageResource(finalTmpImg);
								iDomV3tViewController._btConnexion.setEnabled(true);

								new AlertDialog.Builder(iDomV3tViewController.gIdomV3Controller).setTitle("iDom V3 pad")
										.setMessage("Connexion impossible")
										.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(final DialogInterface arg0, final int arg1) {
											}
										}).show();
							}
						});

						semaphoreSocket = 0;
					}
				}

				receivePacket = null;
			}

			// =========================================================================
			// Le socket réseau vient d'être fermé on va tout réinitialiser à NULL (s'il n'a pas
			// déjà été remplacé par celui d'une nouvelle session)
			// =========================================================================
			if (_SocketUdpSNMP == socketSession)
				_SocketUdpSNMP = null;
			semaphoreSocket = 0;

			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
		}
	}
}
