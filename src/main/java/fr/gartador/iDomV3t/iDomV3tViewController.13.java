package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;

public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener
{
  // Données
  private ArrayList<String> _lstSupervisions = null;   // Liste des supervisions
  private int _nbParTable = 12;                        // Nombre de supervisions par table

  /// <summary>
  /// Adapteur de la table de supervision de l'état de sorties universelles
  /// </summary>
  class SupervisionSortiesAdapter extends ArrayAdapter<String>
  {
    /// <summary>
    /// Constructeur
    /// </summary>
    /// <param name="npremier">Numéro du premier élément de la table</param>
    SupervisionSortiesAdapter(Context context, int npremier)
    {
      // Each table shows a window of at most _nbParTable entries starting at npremier; the upper
      // bound is clamped to the list size, so the last table may be shorter. With 30 entries and
      // npremier = 24 the window is [24, 30), six rows. npremier must not exceed the list size, or
      // subList throws.
      super(context, R.layout.tablesortiesuniverselles, R.id._libRow, _lstSupervisions.subList(npremier, Math.min(_lstSupervisions.size(), _nbParTable + npremier)));
    }

    /// <summary>
    /// Créer la vue de la ligne
    /// </summary>
    /// <param name="position">Index de l'élément</param>
    /// <param name="convertView">Réutilisation de la vue de la ligne (cas standard)</param>
    /// <param name="parent">Vue liste associée</param>
    /// <returns>Vue de la ligne</returns>
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View rowView = super.getView(position, convertView, parent);              // Utilisation du layout (par défaut) associé à l'Adapteur et donc à la vue liste
      TextView _libRow = (TextView) rowView.findViewById(R.id._libRow);          // Accès au libellé de l'élément de la ligne
      TextView _libSubtitle = (TextView) rowView.findViewById(R.id._libSubtitle); // Accès au libellé secondaire
      ImageView _imgRow = (ImageView) rowView.findViewById(R.id._imgRow);        // Accès à l'icône associée à l'élément de la ligne

      // Le tag de la vue liste porte le numéro du premier élément de la table
      int npremier = toInteger((String)parent.getTag());

      // position is relative to the window, so the absolute index is npremier + position; npremier
      // comes from the parent's tag and must match the value given to the constructor.
      String strLib = _lstSupervisions.get(npremier + position);

      // Output numbers are 1-based while list indexes are 0-based, hence the + 1 here and in the
      // subtitle.
      int etatled = EtatSortieUniverselleMIB(npremier + position + 1);
      switch (etatled)
      {
        case 0: // Eteinte
          _imgRow.setImageResource(R.drawable.ledoff24);    // Led éteinte
          break;
        case 1: // Jaune activée
          _imgRow.setImageResource(R.drawable.ledjauneon24);   // Led jaune activée
          break;
        case 2: // Rouge activée
          _imgRow.setImageResource(R.drawable.ledrougeon24);   // Led rouge activée
          break;
        case 3: // Verte activée
          _imgRow.setImageResource(R.drawable.ledverton24);   // Led verte activée
          break;
        // Any state outside 0..3 is shown as an unlit LED.
        default:
          _imgRow.setImageResource(R.drawable.ledoff24);    // Led éteinte
          break;
      }

      _libRow.setText(strLib);
      _libSubtitle.setText("Sortie universelle " + String.valueOf(npremier + position + 1));
      // getColor(int) on Resources is deprecated in newer Android APIs, but it still returns the
      // colour.
      _libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));

      return(rowView);
    }

    /// <summary>
    /// Notification de la modification de la liste
    /// </summary>
    @Override
    public void notifyDataSetChanged()
    {
      super.notifyDataSetChanged();
    }
  }

  /// <summary>
  /// Adapteur de la table de supervision des scénarios
  /// </summary>
  class SupervisionScenariosAdapter extends ArrayAdapter<String>
  {
    /// <summary>
    /// Constructeur
    /// </summary>
    /// <param name="npremier">Numéro du premier élément de la table</param>
    SupervisionScenariosAdapter(Context context, int npremier)
    {
      super(context, R.layout.tablesortiesuniverselles, R.id._libRow, _lstSupervisions.subList(npremier, Math.min(_lstSupervisions.size(), _nbParTable + npremier)));
    }

    /// <summary>
    /// Créer la vue de la ligne
    /// </summary>
    /// <param name="position">Index de l'élément</param>
    /// <param name="convertView">Réutilisation de la vue de la ligne (cas standard)</param>
    /// <param name="parent">Vue liste associée</param>
    /// <returns>Vue de la ligne</returns>
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View rowView = super.getView(position, convertView, parent);            // Utilisation du layout (par défaut) associé à l'Adapteur et donc à la vue liste
      TextView _libRow = (TextView)rowView.findViewById(R.id._libRow);         // Accès au libellé de l'élément de la ligne
      TextView _libSubtitle = (TextView) rowView.findViewById(R.id._libSubtitle); // Accès au libellé secondaire
      ImageView _imgRow = (ImageView)rowView.findViewById(R.id._imgRow);       // Accès à l'icône de scénario associée à l'élément de la ligne

      int npremier = toInteger((String)parent.getTag());

      _imgRow.setImageResource(R.drawable.scenarioblanc);

      _libRow.setText(_lstSupervisions.get(npremier + position));
      _libSubtitle.setText("Scénario " + String.valueOf(npremier + position + 1));
      _libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));

      return(rowView);
    }

   }

  /// <summary>
  /// Adapteur de la table de supervision de la Centrale X10
  /// </summary>
  class SupervisionX10Adapter extends ArrayAdapter<String>
  {
    /// <summary>
    /// Constructeur
    /// </summary>
    SupervisionX10Adapter(Context context)
    {
      // The first 32 entries belong to the X10h table; this table needs at least 32 entries, or
      // subList throws.
      super(context, R.layout.tablesortiesuniverselles, R.id._libRow, _lstSupervisions.subList(32, _lstSupervisions.size()));
    }

    /// <summary>
    /// Créer la vue de la ligne
    /// </summary>
    /// <param name="position">Index de l'élément</param>
    /// <param name="convertView">Réutilisation de la vue de la ligne (cas standard)</param>
    /// <param name="parent">Vue liste associée</param>
    /// <returns>Vue de la ligne</returns>
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View view = super.getView(position, convertView, parent);

      // Accès à la vue de l'élément de la ligne
      TextView _libRow = (TextView)view.findViewById(R.id._libRow);
      TextView _libSubtitle = (TextView)view.findViewById(R.id._libSubtitle);
      ImageView _imgRow = (ImageView)view.findViewById(R.id._imgRow);

      // Rows of this table start at index 32 of the shared list, matching the subList(32, size)
      // window in the constructor.
      String strRow = _lstSupervisions.get(position + 32);

      // Découpage des champs de la supervision
      String[] strTab = strRow.split(";", -50);

      _libRow.setText(strTab[1]);

      _imgRow.setImageResource(R.drawable.x10blancm);

      String strLib = "";
      // Field 5 selects the command form; any value outside 0..6 leaves the subtitle empty.
      switch (toInteger(strTab[5]))
      {
        case 0: // OFF sur [plage]
          // Field 2 is a 0-based letter offset (0 gives 'A', 3 gives 'D') and field 3 a 0-based
          // unit number shown 1-based, so 3 and 4 display as "D-5".
          strLib = "OFF sur [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "-" + String.valueOf(toInteger(strTab[3]) + 1) + "]";
          break;
        case 1: // ON sur [plage]
          strLib = "ON sur [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "-" + String.valueOf(toInteger(strTab[3]) + 1) + "]";
          break;
        case 2: // All Units [subunit] OFF
          strLib = "All Units [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "] OFF";
          break;
        case 3: // All Lights [subunit] ON
          strLib = "All Lights [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "] ON";
          break;

        case 4: // OFF sur [plage] / variation
          // Field 4 is a level on a 0..15 scale turned into a percentage with integer division: 15
          // gives 100%, 7 gives 46%.
          strLib = "OFF sur [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "-" + String.valueOf(toInteger(strTab[3]) + 1) + "] + Variation de " +  String.valueOf(toInteger(strTab[4]) * 100 / 15) + "%";
          break;
        case 5: // All Units [subunit] OFF + variation sur [plage]
          strLib = "All Units [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "] OFF + " +  String.valueOf(toInteger(strTab[4]) * 100 / 15) + "% sur [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "-" + String.valueOf(toInteger(strTab[3]) + 1) + "]";
          break;
        case 6: // BRIGHT de [variation] sur [plage]
          strLib = "BRIGHT de " + String.valueOf(toInteger(strTab[4]) * 100 / 15) + "% sur [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "-" + String.valueOf(toInteger(strTab[3]) + 1) + "]";
          break;
      }

      _libSubtitle.setText(strLib);
      _libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));

      return(view);
    }
  }

  /// <summary>
  /// Adapteur de la table de supervision de la maison X10h
  /// </summary>
  class SupervisionX10hAdapter extends ArrayAdapter<String>
  {
    /// <summary>
    /// Constructeur
    /// </summary>
    SupervisionX10hAdapter(Context context)
    {
      // Requires at least 32 entries in the list, or subList throws.
      super(context, R.layout.tablesortiesuniverselles, R.id._libRow, _lstSupervisions.subList(0, 32));
    }

    /// <summary>
    /// Créer la vue de la ligne
    /// </summary>
    /// <param name="position">Index de l'élément</param>
    /// <param name="convertView">Réutilisation de la vue de la ligne (cas standard)</param>
    /// <param name="parent">Vue liste associée</param>
    /// <returns>Vue de la ligne</returns>
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View view = super.getView(position, convertView, parent);

      TextView _libRow = (TextView)view.findViewById(R.id._libRow);
      TextView _libSubtitle = (TextView)view.findViewById(R.id._libSubtitle);
      ImageView _imgRow = (ImageView)view.findViewById(R.id._imgRow);

      _imgRow.setImageResource(R.drawable.x10blancm);

      _libRow.setText(_lstSupervisions.get(position));
      // Subtitles are hidden here; since rows may be reused, views shared with the other adapters
      // would keep it hidden until something sets it visible again.
      _libSubtitle.setVisibility(View.GONE);

      return(view);
    }
  }
}
