package fr.gartador.iDomV3t;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Both methods create a new HttpClient per call and send a fixed user agent; a status other than
 * 200 is reported through the return value, not an exception.
 */
public class HTTPRequestController {
	// Lecture incrementale d'un fichier sur le serveur HTTP
	public static String getResponse(String urlS, boolean bZone, String chFinCrLf) throws ClientProtocolException, IOException, TimeoutException {
		// Creation de la requete HTTP
		HttpGet request = new HttpGet(urlS);
		HttpParams httpParameters = new BasicHttpParams();
		
		// Creation du client HTTP a partir des parametres de reseau
		HttpClient client = new DefaultHttpClient(httpParameters);
		client.getParams().setParameter("http.useragent", "iDomKNX");

		// Envoi de la requete au serveur et recuperation de la reponse
		HttpResponse response = client.execute(request);
		String str, stream = "";

		// Si la requete s'est bien passee, on lit la reponse, sinon on retourne "Fail"
		if(response.getStatusLine().getStatusCode() == 200) {
			// Lecture incrementale du fichier
			InputStream content = null;
			BufferedReader buffer = null;
			content = response.getEntity().getContent();
			
			// Selon l'encodage demande
			if(bZone) {
				// bZone chooses ISO-8859-1 instead of UTF-8 to decode the body.
				buffer = new BufferedReader(new InputStreamReader(content,"ISO-8859-1"), 8192);
			} else {
				buffer = new BufferedReader(new InputStreamReader(content,"UTF8"), 8192);
			}
			do {
				// Lecture de la ligne en cours de transfert
				str = buffer.readLine();
				
				// Si on est a la derniere ligne, on arrete le process
				if(str == null)
					break;
				
				// On ajoute la ligne lue suivie du separateur demande
				stream += str + chFinCrLf;
			} while (true);
			
			// Fermeture du flux de lecture
			content.close();
		} else {
			// The error body is read in full and discarded, consuming the entity before returning.
			ByteArrayOutputStream contenu = new ByteArrayOutputStream();
			response.getEntity().writeTo(contenu);
			// Callers must compare with "Fail", which a successful body could also equal.
			stream = "Fail";
		}

		// On retourne cette chaine de caracetres a la fonction appelante.
		return stream;
	}

	// Lecture d'une image dans le systeme
	public static Bitmap getImage(String urlS) throws ClientProtocolException, IOException, TimeoutException {
		// Creation de la requete HTTP
		HttpGet request = new HttpGet(urlS);
		HttpParams httpParameters = new BasicHttpParams();

		// Creation du client HTTP a partir des parametres de reseau
		HttpClient client = new DefaultHttpClient(httpParameters);
		client.getParams().setParameter("http.useragent", "iDomKNX");

		// Envoi de la requete au serveur et recuperation de la reponse
		HttpResponse response = client.execute(request);
		Bitmap contents = null;
		
		// Si la requete ne s'est pas bien passee, on retourne null
		if(response.getStatusLine().getStatusCode() != 200){
			ByteArrayOutputStream contenu = new ByteArrayOutputStream();
			response.getEntity().writeTo(contenu);
		} else {
			// Lecture de l'image dans son utilisation binaire directe
			InputStream content = null;
			content = response.getEntity().getContent();
			// decodeStream returns null when the data is not a decodable image, so null means
			// either an HTTP error or a bad image.
			contents = BitmapFactory.decodeStream(content);
		}

		// On retourne l'image a la fonction appelante.
		return contents;
	}

}
