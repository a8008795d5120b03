/*
 * Sends an authentication request carrying a code over UDP to the host in gAdresseIP and reports
 * the outcome in the static resultAuth. The constructor stores its instance in the static field
 * authentification, and demandeAuthentification uses that field to create the inner task, so an
 * instance must exist first. demandeAuthentification builds a 35-byte packet on a static socket
 * bound to the target port. It then starts ReceiveSocketUDP, which sends the packet, waits up to
 * one second for a reply and closes the socket. resultAuth is 2 while pending; 1 for empty input,
 * a null address or an accepted reply; and 0 for any other reply, error or timeout.
 */
package fr.gartador.iDomV3t;

import android.content.Context;
import android.os.AsyncTask;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class AuthentificationViewController {

	private static DatagramSocket _SocketUdpSNMP = null;
	private static InetAddress _adresseSNMP = null;
	private DatagramPacket sendPacket = null;
	private static int _portSNMP = 161;
	private static int nbEssais;
	private static int portAuth;
	
	/**
	 * Volatile, so the value written by the background task is seen by other threads polling it.
	 */
	public static volatile int resultAuth = 2;

	public static AuthentificationViewController authentification = null;
	
	public AuthentificationViewController(Context context) {
		super();
		authentification  = this;
	}
	
	/**
	 * Prints the first longueur bytes as hex, e.g. {0x0A, 0xFF} gives "0a ff ".
	 */
	private void traceLog(String lib, byte[] data, int longueur) {
		String tmp = "";
		for(int i=0; i<longueur; i++) {
			tmp += String.format("%02x ",data[i]);
		}
		System.out.println(lib+tmp);
	}
	
	
	public void demandeAuthentification(String code, int port) throws Exception {
		byte[] sendData;
		byte[] posCode;
		resultAuth = 2;
		portAuth = port;
		nbEssais = 0;
		// The code must have at least five characters, since one character is taken for each of
		// indexes 0 to 4 below.
		if((code == null) || (code.length() == 0) || (portAuth == 0)) {
			resultAuth = 1;
			return;
		}
		
		String adrIP = iDomV3tViewController.gAdresseIP;
		
		// Only the host part of "host:port" is kept, e.g. "host:8080" gives "host".
		if(adrIP.contains(":")) {
			String[] tabChamps = adrIP.split(":", -2);
			if((tabChamps != null) && (tabChamps.length >= 2)) {
				adrIP = tabChamps[0];
			}
		}
		
		_adresseSNMP = InetAddress.getByName(TrapSNMPViewController.dns2IP(adrIP));
		
		if(_adresseSNMP == null) {
			resultAuth = 1;
			return;
		}
		
		_portSNMP = portAuth;
		
		// The local socket is bound to the same port number it sends to.
		_SocketUdpSNMP = new DatagramSocket(_portSNMP);
		
		if(_SocketUdpSNMP != null) {
			sendData = new byte[36];
			posCode = new byte[5];
			
			// Each receive gives up after one second with a timeout exception, which the task
			// catches.
			_SocketUdpSNMP.setSoTimeout(1000);
			_SocketUdpSNMP.setSendBufferSize(1024);
			
			// Bytes 2–33 start as random filler from 0 to 126.
			for(int i=0; i<32; i++) {
				sendData[i + 2] = (byte) (Math.random()*127);
			}
			sendData[0] = (byte) 0xD6; sendData[1] = (byte) 0x23;
			
			// Each code digit goes to a distinct random slot; the slot indexes are stored from byte 24 downwards
			for(int i=0; i<5; i++) {
				posCode[i] = 0;
				do {
					// Slot 0–15 maps to byte 2–17. That byte's high nibble holds the code digit
					// and the low nibble is random, e.g. digit 7 in slot 3 makes byte 5 0x70 plus
					// noise. Byte 24 - i holds the slot in its high nibble the same way.
					posCode[i] = (byte) (Math.random()*16);
					boolean dejaPris = false;
					for(int k=0; k<i; k++) {
						if(posCode[k] == posCode[i]) {
							dejaPris = true;
							break;
						}
					}
					if(dejaPris == false) {
						sendData[(posCode[i] & 0xFF) + 2] = (byte) (iDomV3tViewController.toInteger(code.substring(i, i+1)) * 16
								+ (byte) (Math.random()*15));
						
						sendData[24 - i] = (byte) ((posCode[i] & 0xFF) * 16 
								+ (byte) (Math.random()*15));
						break;
					}
				}while(true);
			}
			
			// Byte 34 is the wrapping byte sum of bytes 0–33, e.g. a total of 300 is stored as 44.
			byte crc = 0;
			for(int i=0; i<34; i++) {
				crc += sendData[i];
			}
			
			sendData[34] = crc;
			
			if(iDomV3tViewController.gTrace) {
				traceLog("Auth : ",sendData,35);
			}
			
			sendPacket = new DatagramPacket(sendData, 35, _adresseSNMP, _portSNMP);
			
			authentification.new ReceiveSocketUDP().execute();
		} else {
			resultAuth = 0;
		}
		
	}
	
	

	public class ReceiveSocketUDP extends AsyncTask<String, Void, Boolean> {
		private byte[] receiveData = new byte[1024];
		private DatagramPacket receivePacket = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			// Every branch closes the socket, so a single pass normally ends the loop. A reply
			// from another address closes it without changing resultAuth, which stays 2.
			while(_SocketUdpSNMP.isClosed() == false) {
				try {
					receivePacket = new DatagramPacket(receiveData, receiveData.length);
					
					_SocketUdpSNMP.send(sendPacket);
					
					_SocketUdpSNMP.receive(receivePacket);
					
					if(_adresseSNMP.getHostAddress().equals(receivePacket.getAddress().getHostAddress())) {
						// The reply is accepted only for one of these two exact 4-byte headers;
						// any other reply from the host sets 0.
						if((receiveData[0] == (byte)0xD6) && (receiveData[1] == (byte)0x04) && (receiveData[2] == (byte)0x0A) && (receiveData[3] == (byte)0xE4)
								|| (receiveData[0] == (byte)0xD6) && (receiveData[1] == (byte)0x04) && (receiveData[2] == (byte)0x0B) && (receiveData[3] == (byte)0xE5)) {
							resultAuth = 1; 
						} else {
							resultAuth = 0;
						}
					}
					_SocketUdpSNMP.close();
				}catch(Exception exc) {
					String strCause = exc.toString();
					if(strCause.toLowerCase().contains("timeout") == false) {
						if(iDomV3tViewController.gDistant == 0) {
							resultAuth = 0;
						} else {
							resultAuth = 0;
						}
						// Refused: the socket closes, which ends the loop and frees the port.
						_SocketUdpSNMP.close();
						continue;
					}
					
					// The count starts at 0, so the first timeout already sets 0 and closes the
					// socket.
					nbEssais++;
					if(nbEssais >= 1) {
						if(iDomV3tViewController.gDistant == 0) {
							resultAuth = 0;
						} else {
							resultAuth = 0;
						}
						_SocketUdpSNMP.close();
					}
				}
			}
			
			// The socket is dropped, so the next request creates a new one.
			_SocketUdpSNMP = null;
			receivePacket = null;
			receiveData = null;
			return false;
		}

        @Override
        protected void onPostExecute(Boolean success) {
        	super.onPostExecute(success);
        }
	}

}
