/*
 * Defines the object-identifier suffixes of an SNMP MIB as public string constants, each relative
 * to _MIBRoot, which sits under the standard private-enterprises arc 1.3.6.1.4.1 and ends with a
 * dot so that root plus suffix gives a full OID. The first arc of each suffix selects a group: 1
 * general, 2 energie, 3 entreesTechniques, 4 surveillance, 5 sortiesUniverselles and 6 noms.
 * Scalar objects are written as literals such as "2.4". Tabular objects are built by concatenation
 * in the SNMP layout of table, entry ".1", column ".1" and then a row index, so each derived
 * constant is chained to the one declared above it. The class holds only these compile-time
 * constants and no methods or mutable state, so callers just read them and no call order applies.
 */
package fr.gartador.iDomV3t;

/**
 * Management Information Base (MIB)
 */
public class MIB {
	// Racine
	public static final String _MIBRoot = "1.3.6.1.4.1.33671.1.1.";
	// ----------- Group general --------------
	public static final String _MIBgeneral = "1";
	// General system
	public static final String _MIBgeneralAnnee = "1.1";
	/**
	 * The date and time scalars take consecutive arcs 1.1 to 1.5. Appended to _MIBRoot, "1.2"
	 * gives 1.3.6.1.4.1.33671.1.1.1.2. Because the root already ends with a dot, no suffix here
	 * may start with one, or the joined OID would contain an empty arc "..".
	 */
	public static final String _MIBgeneralMois = "1.2";
	public static final String _MIBgeneralJour = "1.3";
	public static final String _MIBgeneralHeure = "1.4";
	public static final String _MIBgeneralMinute = "1.5";
	/**
	 * From 1.6 to 1.17 the general scalars keep stepping one arc at a time. Nothing in the class
	 * checks that the literals are unique, so when adding an object, make sure its string differs
	 * from every other; two constants with the same text would address the same object.
	 */
	public static final String _MIBgeneralTensionBatterie = "1.6";
	public static final String _MIBgeneralSecteur = "1.7";
	/**
	 * Because every value is a compile-time constant, Java copies it into each class that reads
	 * it. Editing a literal here only takes effect elsewhere once those readers are recompiled
	 * too.
	 */
	public static final String _MIBgeneralConsommation = "1.8";
	public static final String _MIBgeneralDelestageGeneral = "1.9";
	public static final String _MIBgeneralTarifsEDF = "1.10";
	public static final String _MIBgeneralTemperatureExterieur = "1.11";
	/**
	 * CelluleCrepusculaire at 1.12 and its Etat at 1.13 are siblings in the OID tree, not parent
	 * and child, since "1.13" does not extend "1.12". A plain string prefix test on "1.1" would
	 * also match "1.10" to "1.17", so a subtree test needs the trailing dot, as in "1.1.".
	 */
	public static final String _MIBgeneralCelluleCrepusculaire = "1.12";
	public static final String _MIBgeneralCelluleCrepusculaireEtat = "1.13";
	public static final String _MIBgeneralUvExterieur = "1.14";
	public static final String _MIBgeneralAnemometreVent = "1.15";
	public static final String _MIBgeneralDirectionVent = "1.16";
	/**
	 * The last read-only general scalar, 1.17. Its writable counterpart is
	 * _MIBgeneralRwProgrammeTemporelValide at 1.23, not at the next arc.
	 */
	public static final String _MIBgeneralProgrammeTemporelValide = "1.17";
	// Read/Write
	public static final String _MIBgeneralRwAnnee = "1.18";
	/**
	 * The writable date fields 1.18 to 1.22 follow the same order as the read fields 1.1 to 1.5, a
	 * fixed offset of 17: Mois "1.2" pairs with RwMois "1.19", and Minute "1.5" with RwMinute
	 * "1.22".
	 */
	public static final String _MIBgeneralRwMois = "1.19";
	public static final String _MIBgeneralRwJour = "1.20";
	public static final String _MIBgeneralRwHeure = "1.21";
	public static final String _MIBgeneralRwMinute = "1.22";
	/**
	 * This writable pair breaks the offset of 17 used by the date fields: 1.17 maps to 1.23, an
	 * offset of 6. Any code that derives the Rw arc from the read arc by arithmetic must treat it
	 * as a separate case.
	 */
	public static final String _MIBgeneralRwProgrammeTemporelValide = "1.23";
	/**
	 * Table node at arc 1.24. The three constants below derive from it, so changing "1.24" moves
	 * the entry, the column and all eight row OIDs together.
	 */
	public static final String _MIBgeneralRwRAZStatTable = "1.24";
	/**
	 * The entry is the table plus ".1", giving "1.24.1", the conceptual-row node of the SNMP table
	 * layout.
	 */
	public static final String _MIBgeneralRwRAZStatEntry = _MIBgeneralRwRAZStatTable + ".1";
	public static final String _MIBgeneralRwRAZStatistiques = _MIBgeneralRwRAZStatEntry + ".1";
	public static final String _MIBgeneralRwRAZStatistiques1 = _MIBgeneralRwRAZStatistiques + ".1";
	public static final String _MIBgeneralRwRAZStatistiques2 = _MIBgeneralRwRAZStatistiques + ".2";
	public static final String _MIBgeneralRwRAZStatistiques3 = _MIBgeneralRwRAZStatistiques + ".3";
	public static final String _MIBgeneralRwRAZStatistiques4 = _MIBgeneralRwRAZStatistiques + ".4";
	/**
	 * Row 5 resolves to "1.24.1.1.5". Each row constant differs from the previous one only in its
	 * last arc.
	 */
	public static final String _MIBgeneralRwRAZStatistiques5 = _MIBgeneralRwRAZStatistiques + ".5";
	public static final String _MIBgeneralRwRAZStatistiques6 = _MIBgeneralRwRAZStatistiques + ".6";
	public static final String _MIBgeneralRwRAZStatistiques7 = _MIBgeneralRwRAZStatistiques + ".7";
	/**
	 * The last declared row, "1.24.1.1.8", so this table has eight row constants, indices 1 to 8.
	 */
	public static final String _MIBgeneralRwRAZStatistiques8 = _MIBgeneralRwRAZStatistiques + ".8";
	/**
	 * Back to plain scalar literals after the table. Because the RAZ table occupies the whole
	 * subtree "1.24.", this sibling takes the next arc, 1.25.
	 */
	public static final String _MIBgeneralRwCommandeX10 = "1.25";
	public static final String _MIBgeneralTrameX10 = "1.26";
	/**
	 * TrameX10 is read at 1.26 and RwTrameX10 at 1.27. They are adjacent siblings, not a table.
	 */
	public static final String _MIBgeneralRwTrameX10 = "1.27";
	/**
	 * The numbering jumps from 1.27 to 1.29. No constant in this class takes 1.28, so a new
	 * general scalar placed there would not clash with any name declared here.
	 */
	public static final String _MIBgeneralRwDeconnexionSnmp = "1.29";
	/**
	 * Second general table, at 1.30, built with the same table, entry and column chain as the RAZ
	 * table.
	 */
	public static final String _MIBgeneralReceptionEIBTable = "1.30";
	/**
	 * The entry resolves to "1.30.1".
	 */
	public static final String _MIBgeneralReceptionEIBEntry = _MIBgeneralReceptionEIBTable + ".1";
	public static final String _MIBgeneralReceptionEIB = _MIBgeneralReceptionEIBEntry + ".1";
	/**
	 * Row 1 is "1.30.1.1.1", or 1.3.6.1.4.1.33671.1.1.1.30.1.1.1 after the root is prepended.
	 */
	public static final String _MIBgeneralReceptionEIB1 = _MIBgeneralReceptionEIB + ".1";
	public static final String _MIBgeneralReceptionEIB2 = _MIBgeneralReceptionEIB + ".2";
	public static final String _MIBgeneralReceptionEIB3 = _MIBgeneralReceptionEIB + ".3";
	public static final String _MIBgeneralReceptionEIB4 = _MIBgeneralReceptionEIB + ".4";
	public static final String _MIBgeneralReceptionEIB5 = _MIBgeneralReceptionEIB + ".5";
	public static final String _MIBgeneralReceptionEIB6 = _MIBgeneralReceptionEIB + ".6";
	public static final String _MIBgeneralReceptionEIB7 = _MIBgeneralReceptionEIB + ".7";
	public static final String _MIBgeneralReceptionEIB8 = _MIBgeneralReceptionEIB + ".8";
	public static final String _MIBgeneralReceptionEIB9 = _MIBgeneralReceptionEIB + ".9";
	/**
	 * From index 10 on, the last arc has two digits: "1.30.1.1.10". Comparing these strings as
	 * text would sort ".10" before ".2", so row order has to follow the numeric arc, not string
	 * order.
	 */
	public static final String _MIBgeneralReceptionEIB10 = _MIBgeneralReceptionEIB + ".10";
	public static final String _MIBgeneralReceptionEIB11 = _MIBgeneralReceptionEIB + ".11";
	public static final String _MIBgeneralReceptionEIB12 = _MIBgeneralReceptionEIB + ".12";
	public static final String _MIBgeneralReceptionEIB13 = _MIBgeneralReceptionEIB + ".13";
	public static final String _MIBgeneralReceptionEIB14 = _MIBgeneralReceptionEIB + ".14";
	public static final String _MIBgeneralReceptionEIB15 = _MIBgeneralReceptionEIB + ".15";
	/**
	 * Row 16 resolves to "1.30.1.1.16".
	 */
	public static final String _MIBgeneralReceptionEIB16 = _MIBgeneralReceptionEIB + ".16";
	public static final String _MIBgeneralReceptionEIB17 = _MIBgeneralReceptionEIB + ".17";
	public static final String _MIBgeneralReceptionEIB18 = _MIBgeneralReceptionEIB + ".18";
	public static final String _MIBgeneralReceptionEIB19 = _MIBgeneralReceptionEIB + ".19";
	public static final String _MIBgeneralReceptionEIB20 = _MIBgeneralReceptionEIB + ".20";
	public static final String _MIBgeneralReceptionEIB21 = _MIBgeneralReceptionEIB + ".21";
	public static final String _MIBgeneralReceptionEIB22 = _MIBgeneralReceptionEIB + ".22";
	/**
	 * The last declared row, "1.30.1.1.23", so this table has 23 row constants.
	 */
	public static final String _MIBgeneralReceptionEIB23 = _MIBgeneralReceptionEIB + ".23";
	/**
	 * Table at 1.31. Its names use "RW" in capitals, unlike the "Rw" of other writable constants.
	 * Java names are case-sensitive, so references must match this spelling exactly.
	 */
	public static final String _MIBgeneralRWEmissionEIBTable = "1.31";
	/**
	 * The entry resolves to "1.31.1".
	 */
	public static final String _MIBgeneralRWEmissionEIBEntry = _MIBgeneralRWEmissionEIBTable + ".1";
	public static final String _MIBgeneralRWEmissionEIB = _MIBgeneralRWEmissionEIBEntry + ".1";
	public static final String _MIBgeneralRWEmissionEIB1 = _MIBgeneralRWEmissionEIB + ".1";
	public static final String _MIBgeneralRWEmissionEIB2 = _MIBgeneralRWEmissionEIB + ".2";
	public static final String _MIBgeneralRWEmissionEIB3 = _MIBgeneralRWEmissionEIB + ".3";
	/**
	 * Row 4 resolves to "1.31.1.1.4".
	 */
	public static final String _MIBgeneralRWEmissionEIB4 = _MIBgeneralRWEmissionEIB + ".4";
	public static final String _MIBgeneralRWEmissionEIB5 = _MIBgeneralRWEmissionEIB + ".5";
	public static final String _MIBgeneralRWEmissionEIB6 = _MIBgeneralRWEmissionEIB + ".6";
	public static final String _MIBgeneralRWEmissionEIB7 = _MIBgeneralRWEmissionEIB + ".7";
	/**
	 * The last row, "1.31.1.1.8", so this table has eight row constants, like the RAZ table.
	 */
	public static final String _MIBgeneralRWEmissionEIB8 = _MIBgeneralRWEmissionEIB + ".8";
	/**
	 * Although its name follows the emission table, "1.32" is a plain literal and not built from
	 * _MIBgeneralRWEmissionEIBEntry, so it is a sibling scalar of the table, not a column inside
	 * it.
	 */
	public static final String _MIBgeneralRWEmissionEIBvalide = "1.32";
	/**
	 * Scalar at 1.33, between the emission table and the MAC table.
	 */
	public static final String _MIBgeneralIndiceCentrale = "1.33";
	/**
	 * Table at 1.34, built with the same chain as the other tables in this group.
	 */
	public static final String _MIBgeneralAdresseMACTable = "1.34";
	public static final String _MIBgeneralAdresseMACEntry = _MIBgeneralAdresseMACTable + ".1";
	public static final String _MIBgeneralAdresseMAC = _MIBgeneralAdresseMACEntry + ".1";
	/**
	 * Row 1 of this table resolves to "1.34.1.1.1".
	 */
	public static final String _MIBgeneralAdresseMAC1 = _MIBgeneralAdresseMAC + ".1";
	public static final String _MIBgeneralAdresseMAC2 = _MIBgeneralAdresseMAC + ".2";
	public static final String _MIBgeneralAdresseMAC3 = _MIBgeneralAdresseMAC + ".3";
	public static final String _MIBgeneralAdresseMAC4 = _MIBgeneralAdresseMAC + ".4";
	public static final String _MIBgeneralAdresseMAC5 = _MIBgeneralAdresseMAC + ".5";
	/**
	 * The sixth and last row, "1.34.1.1.6", is also the last constant of group 1. With the root it
	 * becomes 1.3.6.1.4.1.33671.1.1.1.34.1.1.6.
	 */
	public static final String _MIBgeneralAdresseMAC6 = _MIBgeneralAdresseMAC + ".6";
	// ----------- Group Energie --------------
	public static final String _MIBenergie = "2";
	/**
	 * Group 2 scalars begin right under "2". EnergieMode (read) and RwEnergieMode (write) take the
	 * adjacent arcs 2.1 and 2.2.
	 */
	public static final String _MIBenergieEnergieMode = "2.1";
	public static final String _MIBenergieRwEnergieMode = "2.2";
	// Zones
	public static final String _MIBenergieZone1Flag = "2.3";
	public static final String _MIBenergieZone1Value = "2.4";
	public static final String _MIBenergieZone2Flag = "2.5";
	public static final String _MIBenergieZone2Value = "2.6";
	/**
	 * Applying the zone formula with n = 3: Flag 2.7, Value 2.8.
	 */
	public static final String _MIBenergieZone3Flag = "2.7";
	public static final String _MIBenergieZone3Value = "2.8";
	public static final String _MIBenergieZone4Flag = "2.9";
	public static final String _MIBenergieZone4Value = "2.10";
	/**
	 * Zone 5: Flag 2*5+1 = 11 and Value 2*5+2 = 12, giving "2.11" and "2.12".
	 */
	public static final String _MIBenergieZone5Flag = "2.11";
	public static final String _MIBenergieZone5Value = "2.12";
	public static final String _MIBenergieZone6Flag = "2.13";
	public static final String _MIBenergieZone6Value = "2.14";
	public static final String _MIBenergieZone7Flag = "2.15";
	public static final String _MIBenergieZone7Value = "2.16";
	public static final String _MIBenergieZone8Flag = "2.17";
	/**
	 * Zone 8 Value, 2*8+2 = 18, closes the eight Flag/Value pairs that fill 2.3 to 2.18.
	 */
	public static final String _MIBenergieZone8Value = "2.18";
	// Derogation only read
	public static final String _MIBenergieZone1Derogation = "2.19";
	/**
	 * Read-only Derogation for zone n sits at 2.(18+n), right after the last zone Value: zone 2 is
	 * 2.20.
	 */
	public static final String _MIBenergieZone2Derogation = "2.20";
	public static final String _MIBenergieZone3Derogation = "2.21";
	public static final String _MIBenergieZone4Derogation = "2.22";
	/**
	 * Zone 5 Derogation: 18 + 5 = 23, giving "2.23".
	 */
	public static final String _MIBenergieZone5Derogation = "2.23";
	public static final String _MIBenergieZone6Derogation = "2.24";
	public static final String _MIBenergieZone7Derogation = "2.25";
	/**
	 * Zone 8 Derogation: 18 + 8 = 26, the last of the eight read-only entries 2.19 to 2.26.
	 */
	public static final String _MIBenergieZone8Derogation = "2.26";
	/**
	 * A single scalar at 2.27 between the read-only Derogation block and the Cumulus block.
	 */
	public static final String _MIBenergieZoneChClDel = "2.27";
	// Cumulus
	public static final String _MIBenergieCumulusEtat = "2.28";
	/**
	 * After CumulusEtat at 2.28 come Vanne3Voies at 2.29 and RwDerogECS at 2.30, all plain
	 * scalars.
	 */
	public static final String _MIBenergieVanne3Voies = "2.29";
	public static final String _MIBenergieRwDerogECS = "2.30";
	// Read/write Derogation
	public static final String _MIBenergieRwDerogation1 = "2.31";
	/**
	 * Writable Derogation for zone n is 2.(30+n). It lies 12 arcs above the read-only one for the
	 * same zone: zone 2 reads at 2.20 and writes at 2.32.
	 */
	public static final String _MIBenergieRwDerogation2 = "2.32";
	public static final String _MIBenergieRwDerogation3 = "2.33";
	public static final String _MIBenergieRwDerogation4 = "2.34";
	/**
	 * Zone 5 writable: 30 + 5 = 35, giving "2.35"; its read-only twin is "2.23".
	 */
	public static final String _MIBenergieRwDerogation5 = "2.35";
	public static final String _MIBenergieRwDerogation6 = "2.36";
	public static final String _MIBenergieRwDerogation7 = "2.37";
	/**
	 * Zone 8 writable, 30 + 8 = 38, is the highest arc of group 2.
	 */
	public static final String _MIBenergieRwDerogation8 = "2.38";
	// ----------- Group Entrees Techniques --------------
	public static final String _MIBentreesTechniques = "3";
	// Entree Technique
	public static final String _MIBentreesTechniquesEntreeTechnique1Value = "3.1";
	/**
	 * Technical input n has a Value at 3.(2n-1) and a Unite at 3.(2n). For n = 1 that is 3.1 and
	 * 3.2.
	 */
	public static final String _MIBentreesTechniquesEntreeTechnique1Unite = "3.2";
	public static final String _MIBentreesTechniquesEntreeTechnique2Value = "3.3";
	public static final String _MIBentreesTechniquesEntreeTechnique2Unite = "3.4";
	public static final String _MIBentreesTechniquesEntreeTechnique3Value = "3.5";
	public static final String _MIBentreesTechniquesEntreeTechnique3Unite = "3.6";
	public static final String _MIBentreesTechniquesEntreeTechnique4Value = "3.7";
	public static final String _MIBentreesTechniquesEntreeTechnique4Unite = "3.8";
	/**
	 * Input 5: Value 2*5-1 = 9 and Unite 2*5 = 10, giving "3.9" and "3.10".
	 */
	public static final String _MIBentreesTechniquesEntreeTechnique5Value = "3.9";
	public static final String _MIBentreesTechniquesEntreeTechnique5Unite = "3.10";
	public static final String _MIBentreesTechniquesEntreeTechnique6Value = "3.11";
	public static final String _MIBentreesTechniquesEntreeTechnique6Unite = "3.12";
	public static final String _MIBentreesTechniquesEntreeTechnique7Value = "3.13";
	public static final String _MIBentreesTechniquesEntreeTechnique7Unite = "3.14";
	public static final String _MIBentreesTechniquesEntreeTechnique8Value = "3.15";
	public static final String _MIBentreesTechniquesEntreeTechnique8Unite = "3.16";
	public static final String _MIBentreesTechniquesEntreeTechnique9Value = "3.17";
	public static final String _MIBentreesTechniquesEntreeTechnique9Unite = "3.18";
	/**
	 * Input 10: Value 2*10-1 = 19 gives "3.19", and its Unite on the next line is "3.20".
	 */
	public static final String _MIBentreesTechniquesEntreeTechnique10Value = "3.19";
	public static final String _MIBentreesTechniquesEntreeTechnique10Unite = "3.20";
	public static final String _MIBentreesTechniquesEntreeTechnique11Value = "3.21";
	public static final String _MIBentreesTechniquesEntreeTechnique11Unite = "3.22";
	public static final String _MIBentreesTechniquesEntreeTechnique12Value = "3.23";
	public static final String _MIBentreesTechniquesEntreeTechnique12Unite = "3.24";
	public static final String _MIBentreesTechniquesEntreeTechnique13Value = "3.25";
	public static final String _MIBentreesTechniquesEntreeTechnique13Unite = "3.26";
	public static final String _MIBentreesTechniquesEntreeTechnique14Value = "3.27";
	public static final String _MIBentreesTechniquesEntreeTechnique14Unite = "3.28";
	public static final String _MIBentreesTechniquesEntreeTechnique15Value = "3.29";
	public static final String _MIBentreesTechniquesEntreeTechnique15Unite = "3.30";
	public static final String _MIBentreesTechniquesEntreeTechnique16Value = "3.31";
	public static final String _MIBentreesTechniquesEntreeTechnique16Unite = "3.32";
	public static final String _MIBentreesTechniquesEntreeTechnique17Value = "3.33";
	public static final String _MIBentreesTechniquesEntreeTechnique17Unite = "3.34";
	public static final String _MIBentreesTechniquesEntreeTechnique18Value = "3.35";
	public static final String _MIBentreesTechniquesEntreeTechnique18Unite = "3.36";
	public static final String _MIBentreesTechniquesEntreeTechnique19Value = "3.37";
	public static final String _MIBentreesTechniquesEntreeTechnique19Unite = "3.38";
	/**
	 * Input 20: Value "3.39" and Unite "3.40", following the same 2n-1 / 2n rule.
	 */
	public static final String _MIBentreesTechniquesEntreeTechnique20Value = "3.39";
	public static final String _MIBentreesTechniquesEntreeTechnique20Unite = "3.40";
	public static final String _MIBentreesTechniquesEntreeTechnique21Value = "3.41";
	public static final String _MIBentreesTechniquesEntreeTechnique21Unite = "3.42";
	public static final String _MIBentreesTechniquesEntreeTechnique22Value = "3.43";
	public static final String _MIBentreesTechniquesEntreeTechnique22Unite = "3.44";
	public static final String _MIBentreesTechniquesEntreeTechnique23Value = "3.45";
	public static final String _MIBentreesTechniquesEntreeTechnique23Unite = "3.46";
	public static final String _MIBentreesTechniquesEntreeTechnique24Value = "3.47";
	public static final String _MIBentreesTechniquesEntreeTechnique24Unite = "3.48";
	public static final String _MIBentreesTechniquesEntreeTechnique25Value = "3.49";
	public static final String _MIBentreesTechniquesEntreeTechnique25Unite = "3.50";
	/**
	 * Input 26: Value 2*26-1 = 51 gives "3.51".
	 */
	public static final String _MIBentreesTechniquesEntreeTechnique26Value = "3.51";
	public static final String _MIBentreesTechniquesEntreeTechnique26Unite = "3.52";
	public static final String _MIBentreesTechniquesEntreeTechnique27Value = "3.53";
	public static final String _MIBentreesTechniquesEntreeTechnique27Unite = "3.54";
	public static final String _MIBentreesTechniquesEntreeTechnique28Value = "3.55";
	public static final String _MIBentreesTechniquesEntreeTechnique28Unite = "3.56";
	public static final String _MIBentreesTechniquesEntreeTechnique29Value = "3.57";
	public static final String _MIBentreesTechniquesEntreeTechnique29Unite = "3.58";
	public static final String _MIBentreesTechniquesEntreeTechnique30Value = "3.59";
	public static final String _MIBentreesTechniquesEntreeTechnique30Unite = "3.60";
	public static final String _MIBentreesTechniquesEntreeTechnique31Value = "3.61";
	public static final String _MIBentreesTechniquesEntreeTechnique31Unite = "3.62";
	public static final String _MIBentreesTechniquesEntreeTechnique32Value = "3.63";
	/**
	 * Unite of input 32 is 2*32 = 64, so the 32 Value/Unite pairs fill 3.1 to 3.64 with no gaps.
	 */
	public static final String _MIBentreesTechniquesEntreeTechnique32Unite = "3.64";
	// Entree Technique Seuil --------------------------
	public static final String _MIBentreesTechniquesEntreeTechniqueSeuilTable = "3.65";
	/**
	 * Table 3.65 follows directly after 3.64. Its entry resolves to "3.65.1".
	 */
	public static final String _MIBentreesTechniquesEntreeTechniqueSeuilEntry = _MIBentreesTechniquesEntreeTechniqueSeuilTable + ".1";
	public static final String _MIBentreesTechniquesEntreeTechniqueSeuil = _MIBentreesTechniquesEntreeTechniqueSeuilEntry + ".1";
	/**
	 * Row 1 is "3.65.1.1.1". Only four row constants exist for this table, even though 32 inputs
	 * are numbered above.
	 */
	public static final String _MIBentreesTechniquesEntreeTechniqueSeuil1 = _MIBentreesTechniquesEntreeTechniqueSeuil + ".1";
	public static final String _MIBentreesTechniquesEntreeTechniqueSeuil2 = _MIBentreesTechniquesEntreeTechniqueSeuil + ".2";
	public static final String _MIBentreesTechniquesEntreeTechniqueSeuil3 = _MIBentreesTechniquesEntreeTechniqueSeuil + ".3";
	/**
	 * The last row, "3.65.1.1.4".
	 */
	public static final String _MIBentreesTechniquesEntreeTechniqueSeuil4 = _MIBentreesTechniquesEntreeTechniqueSeuil + ".4";
	// Entree Technique Utilisé ------------------------
	public static final String _MIBentreesTechniquesEntreeTechniqueUtiliseTable = "3.66";
	/**
	 * Table 3.66 uses the same chain as 3.65. Its entry resolves to "3.66.1".
	 */
	public static final String _MIBentreesTechniquesEntreeTechniqueUtiliseEntry = _MIBentreesTechniquesEntreeTechniqueUtiliseTable + ".1";
	public static final String _MIBentreesTechniquesEntreeTechniqueUtilise = _MIBentreesTechniquesEntreeTechniqueUtiliseEntry + ".1";
	public static final String _MIBentreesTechniquesEntreeTechniqueUtilise1 = _MIBentreesTechniquesEntreeTechniqueUtilise + ".1";
	public static final String _MIBentreesTechniquesEntreeTechniqueUtilise2 = _MIBentreesTechniquesEntreeTechniqueUtilise + ".2";
	public static final String _MIBentreesTechniquesEntreeTechniqueUtilise3 = _MIBentreesTechniquesEntreeTechniqueUtilise + ".3";
	/**
	 * The fourth and last row, "3.66.1.1.4", the same row count as the Seuil table.
	 */
	public static final String _MIBentreesTechniquesEntreeTechniqueUtilise4 = _MIBentreesTechniquesEntreeTechniqueUtilise + ".4";
	// Compteurs
	public static final String _MIBentreesTechniquesCompteursTable = "3.68";
	/**
	 * The Compteurs table is at 3.68. Its entry resolves to "3.68.1". Its constants are declared
	 * before RwRAZCompteur at 3.67, but textual order has no effect on the values, only on which
	 * constant may refer to which.
	 */
	public static final String _MIBentreesTechniquesCompteursEntry = _MIBentreesTechniquesCompteursTable + ".1";
	public static final String _MIBentreesTechniquesCompteursIndex = _MIBentreesTechniquesCompteursEntry + ".1";
	/**
	 * Row 1 resolves to "3.68.1.1.1".
	 */
	public static final String _MIBentreesTechniquesCompteursIndex1 = _MIBentreesTechniquesCompteursIndex + ".1";
	public static final String _MIBentreesTechniquesCompteursIndex2 = _MIBentreesTechniquesCompteursIndex + ".2";
	public static final String _MIBentreesTechniquesCompteursIndex3 = _MIBentreesTechniquesCompteursIndex + ".3";
	public static final String _MIBentreesTechniquesCompteursIndex4 = _MIBentreesTechniquesCompteursIndex + ".4";
	public static final String _MIBentreesTechniquesCompteursIndex5 = _MIBentreesTechniquesCompteursIndex + ".5";
	public static final String _MIBentreesTechniquesCompteursIndex6 = _MIBentreesTechniquesCompteursIndex + ".6";
	public static final String _MIBentreesTechniquesCompteursIndex7 = _MIBentreesTechniquesCompteursIndex + ".7";
	/**
	 * The last row, "3.68.1.1.8", so this table has eight row constants.
	 */
	public static final String _MIBentreesTechniquesCompteursIndex8 = _MIBentreesTechniquesCompteursIndex + ".8";
	// Read/Write
	public final static String _MIBentreesTechniquesRwRAZCompteur = "3.67";
	/**
	 * Table 3.69. "public final static" is the same in Java as the "public static final" used
	 * elsewhere; modifier order changes nothing.
	 */
	public final static String _MIBentreesTechniquesCompteursUniteTable = "3.69";
	/**
	 * The entry resolves to "3.69.1".
	 */
	public final static String _MIBentreesTechniquesCompteursUniteEntry = _MIBentreesTechniquesCompteursUniteTable + ".1";
	public static final String _MIBentreesTechniquesCompteursUnite = _MIBentreesTechniquesCompteursUniteEntry + ".1";
	/**
	 * Row 1 resolves to "3.69.1.1.1".
	 */
	public static final String _MIBentreesTechniquesCompteursUnite1 = _MIBentreesTechniquesCompteursUnite + ".1";
	public static final String _MIBentreesTechniquesCompteursUnite2 = _MIBentreesTechniquesCompteursUnite + ".2";
	public static final String _MIBentreesTechniquesCompteursUnite3 = _MIBentreesTechniquesCompteursUnite + ".3";
	public static final String _MIBentreesTechniquesCompteursUnite4 = _MIBentreesTechniquesCompteursUnite + ".4";
	public static final String _MIBentreesTechniquesCompteursUnite5 = _MIBentreesTechniquesCompteursUnite + ".5";
	public static final String _MIBentreesTechniquesCompteursUnite6 = _MIBentreesTechniquesCompteursUnite + ".6";
	public static final String _MIBentreesTechniquesCompteursUnite7 = _MIBentreesTechniquesCompteursUnite + ".7";
	/**
	 * The last row, "3.69.1.1.8". It uses the same row numbers 1 to 8 as the Compteurs table at
	 * 3.68.
	 */
	public static final String _MIBentreesTechniquesCompteursUnite8 = _MIBentreesTechniquesCompteursUnite + ".8";
	// ----------- Group Sorties universelles --------------
	public static final String _MIBsortiesUniverselles = "5";
	/**
	 * Unlike the other groups, group 5 starts straight with a table at 5.1, not with scalars.
	 * Group 5 is declared before group 4 in the class, which does not affect any value.
	 */
	public static final String _MIBsortiesUniversellesSortiesAuxEtatTable = "5.1";
	/**
	 * The entry resolves to "5.1.1". The table and entry names use "SortiesAux", while the column
	 * and rows use "SortiesAuxiliaires", so each must be referenced by its own spelling.
	 */
	public static final String _MIBsortiesUniversellesSortiesAuxEtatEntry = _MIBsortiesUniversellesSortiesAuxEtatTable + ".1";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat = _MIBsortiesUniversellesSortiesAuxEtatEntry + ".1";
	/**
	 * Row 1 resolves to "5.1.1.1.1".
	 */
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat1 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".1";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat2 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".2";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat3 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".3";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat4 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".4";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat5 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".5";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat6 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".6";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat7 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".7";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat8 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".8";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat9 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".9";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat10 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".10";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat11 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".11";
	/**
	 * The last row, "5.1.1.1.12", so this table has twelve row constants.
	 */
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesEtat12 = _MIBsortiesUniversellesSortiesAuxiliairesEtat + ".12";
	// Sorties auxilliaires delestees
	public static final String _MIBsortiesUniversellesSortiesAuxdelesteesTable = "5.2";
	/**
	 * Table 5.2. Its entry resolves to "5.2.1".
	 */
	public static final String _MIBsortiesUniversellesSortiesAuxdelesteesEntry = _MIBsortiesUniversellesSortiesAuxdelesteesTable + ".1";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesDelestees = _MIBsortiesUniversellesSortiesAuxdelesteesEntry + ".1";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesDelestees1 = _MIBsortiesUniversellesSortiesAuxiliairesDelestees + ".1";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesDelestees2 = _MIBsortiesUniversellesSortiesAuxiliairesDelestees + ".2";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesDelestees3 = _MIBsortiesUniversellesSortiesAuxiliairesDelestees + ".3";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesDelestees4 = _MIBsortiesUniversellesSortiesAuxiliairesDelestees + ".4";
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesDelestees5 = _MIBsortiesUniversellesSortiesAuxiliairesDelestees + ".5";
	/**
	 * The last row, "5.2.1.1.6", so this table has six row constants, half as many as the Etat
	 * table at 5.1.
	 */
	public static final String _MIBsortiesUniversellesSortiesAuxiliairesDelestees6 = _MIBsortiesUniversellesSortiesAuxiliairesDelestees + ".6";
	// Read/write
	public static final String _MIBsortiesUniversellesRwsortiesAuxTable = "5.3";
	/**
	 * Writable table 5.3. Its entry resolves to "5.3.1".
	 */
	public static final String _MIBsortiesUniversellesRwsortiesAuxEntry = _MIBsortiesUniversellesRwsortiesAuxTable + ".1";
	public static final String _MIBsortiesUniversellesRwSortiesAux = _MIBsortiesUniversellesRwsortiesAuxEntry + ".1";
	/**
	 * Row 1 resolves to "5.3.1.1.1".
	 */
	public static final String _MIBsortiesUniversellesRwSortiesAux1 = _MIBsortiesUniversellesRwSortiesAux + ".1";
	public static final String _MIBsortiesUniversellesRwSortiesAux2 = _MIBsortiesUniversellesRwSortiesAux + ".2";
	public static final String _MIBsortiesUniversellesRwSortiesAux3 = _MIBsortiesUniversellesRwSortiesAux + ".3";
	public static final String _MIBsortiesUniversellesRwSortiesAux4 = _MIBsortiesUniversellesRwSortiesAux + ".4";
	public static final String _MIBsortiesUniversellesRwSortiesAux5 = _MIBsortiesUniversellesRwSortiesAux + ".5";
	public static final String _MIBsortiesUniversellesRwSortiesAux6 = _MIBsortiesUniversellesRwSortiesAux + ".6";
	public static final String _MIBsortiesUniversellesRwSortiesAux7 = _MIBsortiesUniversellesRwSortiesAux + ".7";
	public static final String _MIBsortiesUniversellesRwSortiesAux8 = _MIBsortiesUniversellesRwSortiesAux + ".8";
	public static final String _MIBsortiesUniversellesRwSortiesAux9 = _MIBsortiesUniversellesRwSortiesAux + ".9";
	public static final String _MIBsortiesUniversellesRwSortiesAux10 = _MIBsortiesUniversellesRwSortiesAux + ".10";
	public static final String _MIBsortiesUniversellesRwSortiesAux11 = _MIBsortiesUniversellesRwSortiesAux + ".11";
	/**
	 * Row 12 resolves to "5.3.1.1.12", the row count of the Etat table at 5.1. This writable table
	 * goes on to index 24.
	 */
	public static final String _MIBsortiesUniversellesRwSortiesAux12 = _MIBsortiesUniversellesRwSortiesAux + ".12";
	public static final String _MIBsortiesUniversellesRwSortiesAux13 = _MIBsortiesUniversellesRwSortiesAux + ".13";
	public static final String _MIBsortiesUniversellesRwSortiesAux14 = _MIBsortiesUniversellesRwSortiesAux + ".14";
	public static final String _MIBsortiesUniversellesRwSortiesAux15 = _MIBsortiesUniversellesRwSortiesAux + ".15";
	public static final String _MIBsortiesUniversellesRwSortiesAux16 = _MIBsortiesUniversellesRwSortiesAux + ".16";
	public static final String _MIBsortiesUniversellesRwSortiesAux17 = _MIBsortiesUniversellesRwSortiesAux + ".17";
	public static final String _MIBsortiesUniversellesRwSortiesAux18 = _MIBsortiesUniversellesRwSortiesAux + ".18";
	public static final String _MIBsortiesUniversellesRwSortiesAux19 = _MIBsortiesUniversellesRwSortiesAux + ".19";
	public static final String _MIBsortiesUniversellesRwSortiesAux20 = _MIBsortiesUniversellesRwSortiesAux + ".20";
	public static final String _MIBsortiesUniversellesRwSortiesAux21 = _MIBsortiesUniversellesRwSortiesAux + ".21";
	public static final String _MIBsortiesUniversellesRwSortiesAux22 = _MIBsortiesUniversellesRwSortiesAux + ".22";
	public static final String _MIBsortiesUniversellesRwSortiesAux23 = _MIBsortiesUniversellesRwSortiesAux + ".23";
	/**
	 * The last row, "5.3.1.1.24", so this table has 24 row constants.
	 */
	public static final String _MIBsortiesUniversellesRwSortiesAux24 = _MIBsortiesUniversellesRwSortiesAux + ".24";
	// ----------- Group Surveillance --------------
	public static final String _MIBsurveillance = "4";
	/**
	 * Group 4 starts with a scalar at 4.1, then its first table at 4.2.
	 */
	public static final String _MIBsurveillanceScenarios = "4.1";
	public static final String _MIBsurveillanceValiditeUtilTable = "4.2";
	/**
	 * The entry resolves to "4.2.1".
	 */
	public static final String _MIBsurveillanceValiditeUtilEntry = _MIBsurveillanceValiditeUtilTable + ".1";
	public static final String _MIBsurveillanceValiditeUtilisateurs = _MIBsurveillanceValiditeUtilEntry + ".1";
	public static final String _MIBsurveillanceValiditeUtilisateurs1 = _MIBsurveillanceValiditeUtilisateurs + ".1";
	public static final String _MIBsurveillanceValiditeUtilisateurs2 = _MIBsurveillanceValiditeUtilisateurs + ".2";
	public static final String _MIBsurveillanceValiditeUtilisateurs3 = _MIBsurveillanceValiditeUtilisateurs + ".3";
	public static final String _MIBsurveillanceValiditeUtilisateurs4 = _MIBsurveillanceValiditeUtilisateurs + ".4";
	public static final String _MIBsurveillanceValiditeUtilisateurs5 = _MIBsurveillanceValiditeUtilisateurs + ".5";
	public static final String _MIBsurveillanceValiditeUtilisateurs6 = _MIBsurveillanceValiditeUtilisateurs + ".6";
	public static final String _MIBsurveillanceValiditeUtilisateurs7 = _MIBsurveillanceValiditeUtilisateurs + ".7";
	public static final String _MIBsurveillanceValiditeUtilisateurs8 = _MIBsurveillanceValiditeUtilisateurs + ".8";
	public static final String _MIBsurveillanceValiditeUtilisateurs9 = _MIBsurveillanceValiditeUtilisateurs + ".9";
	public static final String _MIBsurveillanceValiditeUtilisateurs10 = _MIBsurveillanceValiditeUtilisateurs + ".10";
	public static final String _MIBsurveillanceValiditeUtilisateurs11 = _MIBsurveillanceValiditeUtilisateurs + ".11";
	/**
	 * The last row, "4.2.1.1.12", so the validity table has twelve row constants.
	 */
	public static final String _MIBsurveillanceValiditeUtilisateurs12 = _MIBsurveillanceValiditeUtilisateurs + ".12";
	/**
	 * DernierCodeAccess (4.3) and DernierBadge (4.4) are scalars between two tables. The spelling
	 * "Access" here differs from "Acces" in the constants at 4.19 and 4.20.
	 */
	public static final String _MIBsurveillanceDernierCodeAccess = "4.3";
	public static final String _MIBsurveillanceDernierBadge = "4.4";
	/**
	 * 4.5 starts five consecutive tables, 4.5 to 4.9. Each is built with the same chain and has
	 * four rows.
	 */
	public static final String _MIBsurveillanceBoucleVolEtatTable = "4.5";
	public static final String _MIBsurveillanceBoucleVolEtatEntry = _MIBsurveillanceBoucleVolEtatTable + ".1";
	public static final String _MIBsurveillanceBoucleVolEtat = _MIBsurveillanceBoucleVolEtatEntry + ".1";
	/**
	 * Row 1 of table 4.5 resolves to "4.5.1.1.1".
	 */
	public static final String _MIBsurveillanceBoucleVolEtat1 = _MIBsurveillanceBoucleVolEtat + ".1";
	public static final String _MIBsurveillanceBoucleVolEtat2 = _MIBsurveillanceBoucleVolEtat + ".2";
	public static final String _MIBsurveillanceBoucleVolEtat3 = _MIBsurveillanceBoucleVolEtat + ".3";
	public static final String _MIBsurveillanceBoucleVolEtat4 = _MIBsurveillanceBoucleVolEtat + ".4";
	public static final String _MIBsurveillanceBoucleVolEjectionTable = "4.6";
	public static final String _MIBsurveillanceBoucleVolEjectionEntry = _MIBsurveillanceBoucleVolEjectionTable + ".1";
	public static final String _MIBsurveillanceBoucleVolEjection = _MIBsurveillanceBoucleVolEjectionEntry + ".1";
	/**
	 * Row 1 of table 4.6 resolves to "4.6.1.1.1".
	 */
	public static final String _MIBsurveillanceBoucleVolEjection1 = _MIBsurveillanceBoucleVolEjection + ".1";
	public static final String _MIBsurveillanceBoucleVolEjection2 = _MIBsurveillanceBoucleVolEjection + ".2";
	public static final String _MIBsurveillanceBoucleVolEjection3 = _MIBsurveillanceBoucleVolEjection + ".3";
	public static final String _MIBsurveillanceBoucleVolEjection4 = _MIBsurveillanceBoucleVolEjection + ".4";
	public static final String _MIBsurveillanceBoucleAPValideTable = "4.7";
	public static final String _MIBsurveillanceBoucleAPValideEntry = _MIBsurveillanceBoucleAPValideTable + ".1";
	public static final String _MIBsurveillanceBoucleAPValide = _MIBsurveillanceBoucleAPValideEntry + ".1";
	/**
	 * Row 1 of table 4.7 resolves to "4.7.1.1.1".
	 */
	public static final String _MIBsurveillanceBoucleAPValide1 = _MIBsurveillanceBoucleAPValide + ".1";
	public static final String _MIBsurveillanceBoucleAPValide2 = _MIBsurveillanceBoucleAPValide + ".2";
	public static final String _MIBsurveillanceBoucleAPValide3 = _MIBsurveillanceBoucleAPValide + ".3";
	public static final String _MIBsurveillanceBoucleAPValide4 = _MIBsurveillanceBoucleAPValide + ".4";
	public static final String _MIBsurveillanceBoucleAPEtatTable = "4.8";
	public static final String _MIBsurveillanceBoucleAPEtatEntry = _MIBsurveillanceBoucleAPEtatTable + ".1";
	public static final String _MIBsurveillanceBoucleAPEtat = _MIBsurveillanceBoucleAPEtatEntry + ".1";
	/**
	 * Row 1 of table 4.8 resolves to "4.8.1.1.1".
	 */
	public static final String _MIBsurveillanceBoucleAPEtat1 = _MIBsurveillanceBoucleAPEtat + ".1";
	public static final String _MIBsurveillanceBoucleAPEtat2 = _MIBsurveillanceBoucleAPEtat + ".2";
	public static final String _MIBsurveillanceBoucleAPEtat3 = _MIBsurveillanceBoucleAPEtat + ".3";
	public static final String _MIBsurveillanceBoucleAPEtat4 = _MIBsurveillanceBoucleAPEtat + ".4";
	public static final String _MIBsurveillanceBoucleAPCourtcircuitTable = "4.9";
	public static final String _MIBsurveillanceBoucleAPCourtcircuitEntry = _MIBsurveillanceBoucleAPCourtcircuitTable + ".1";
	public static final String _MIBsurveillanceBoucleAPCourtcircuit = _MIBsurveillanceBoucleAPCourtcircuitEntry + ".1";
	public static final String _MIBsurveillanceBoucleAPCourtcircuit1 = _MIBsurveillanceBoucleAPCourtcircuit + ".1";
	public static final String _MIBsurveillanceBoucleAPCourtcircuit2 = _MIBsurveillanceBoucleAPCourtcircuit + ".2";
	public static final String _MIBsurveillanceBoucleAPCourtcircuit3 = _MIBsurveillanceBoucleAPCourtcircuit + ".3";
	/**
	 * The last row of the last of the five tables, "4.9.1.1.4".
	 */
	public static final String _MIBsurveillanceBoucleAPCourtcircuit4 = _MIBsurveillanceBoucleAPCourtcircuit + ".4";
	/**
	 * After the tables, scalars resume at 4.10. As a string, "4.10" begins with "4.1", so plain
	 * prefix tests must include the trailing dot to avoid mixing this object with the 4.1 subtree.
	 */
	public static final String _MIBsurveillanceUdPresente = "4.10";
	public static final String _MIBsurveillanceUdAPtor = "4.11";
	public static final String _MIBsurveillanceUcAPtor = "4.12";
	/**
	 * GroupeEtat (4.13) and GacheEtat (4.14) are the last read scalars before the writable block.
	 */
	public static final String _MIBsurveillanceGroupeEtat = "4.13";
	public static final String _MIBsurveillanceGacheEtat = "4.14";
	// Read/Write
	public static final String _MIBsurveillanceRwGroupeEnSurveillance = "4.15";
	/**
	 * The writable scalars 4.15 to 4.19 continue the group's single numbering, with no separate
	 * subtree for writable objects.
	 */
	public static final String _MIBsurveillanceRwGroupeHorsSurveillance = "4.16";
	public static final String _MIBsurveillanceRwGache = "4.17";
	public static final String _MIBsurveillanceRwScenario = "4.18";
	public static final String _MIBsurveillanceRwCodeAcces = "4.19";
	/**
	 * CodeAcces at 4.20 carries no Rw prefix and follows RwCodeAcces at 4.19.
	 */
	public static final String _MIBsurveillanceCodeAcces = "4.20";
	/**
	 * Badge at 4.21 is the last arc of group 4.
	 */
	public static final String _MIBsurveillanceBadge = "4.21";
	// ----------- Group nom systemes --------------
	public static final String _MIBnoms = "6";
	/**
	 * Group 6 holds only tables, apart from the final scalar at 6.9. The NomsBoucle table sits at
	 * 6.1.
	 */
	public static final String _MIBnomsBoucleTable = "6.1";
	/**
	 * The entry resolves to "6.1.1".
	 */
	public static final String _MIBnomsBoucleEntry = _MIBnomsBoucleTable + ".1";
	public static final String _MIBnomsNomsBoucle = _MIBnomsBoucleEntry + ".1";
	/**
	 * Row 1 resolves to "6.1.1.1.1", or 1.3.6.1.4.1.33671.1.1.6.1.1.1.1 with the root.
	 */
	public static final String _MIBnomsNomsBoucle1 = _MIBnomsNomsBoucle + ".1";
	public static final String _MIBnomsNomsBoucle2 = _MIBnomsNomsBoucle + ".2";
	public static final String _MIBnomsNomsBoucle3 = _MIBnomsNomsBoucle + ".3";
	public static final String _MIBnomsNomsBoucle4 = _MIBnomsNomsBoucle + ".4";
	public static final String _MIBnomsNomsBoucle5 = _MIBnomsNomsBoucle + ".5";
	public static final String _MIBnomsNomsBoucle6 = _MIBnomsNomsBoucle + ".6";
	public static final String _MIBnomsNomsBoucle7 = _MIBnomsNomsBoucle + ".7";
	public static final String _MIBnomsNomsBoucle8 = _MIBnomsNomsBoucle + ".8";
	public static final String _MIBnomsNomsBoucle9 = _MIBnomsNomsBoucle + ".9";
	public static final String _MIBnomsNomsBoucle10 = _MIBnomsNomsBoucle + ".10";
	public static final String _MIBnomsNomsBoucle11 = _MIBnomsNomsBoucle + ".11";
	public static final String _MIBnomsNomsBoucle12 = _MIBnomsNomsBoucle + ".12";
	public static final String _MIBnomsNomsBoucle13 = _MIBnomsNomsBoucle + ".13";
	public static final String _MIBnomsNomsBoucle14 = _MIBnomsNomsBoucle + ".14";
	public static final String _MIBnomsNomsBoucle15 = _MIBnomsNomsBoucle + ".15";
	public static final String _MIBnomsNomsBoucle16 = _MIBnomsNomsBoucle + ".16";
	public static final String _MIBnomsNomsBoucle17 = _MIBnomsNomsBoucle + ".17";
	public static final String _MIBnomsNomsBoucle18 = _MIBnomsNomsBoucle + ".18";
	public static final String _MIBnomsNomsBoucle19 = _MIBnomsNomsBoucle + ".19";
	public static final String _MIBnomsNomsBoucle20 = _MIBnomsNomsBoucle + ".20";
	public static final String _MIBnomsNomsBoucle21 = _MIBnomsNomsBoucle + ".21";
	public static final String _MIBnomsNomsBoucle22 = _MIBnomsNomsBoucle + ".22";
	public static final String _MIBnomsNomsBoucle23 = _MIBnomsNomsBoucle + ".23";
	public static final String _MIBnomsNomsBoucle24 = _MIBnomsNomsBoucle + ".24";
	public static final String _MIBnomsNomsBoucle25 = _MIBnomsNomsBoucle + ".25";
	public static final String _MIBnomsNomsBoucle26 = _MIBnomsNomsBoucle + ".26";
	public static final String _MIBnomsNomsBoucle27 = _MIBnomsNomsBoucle + ".27";
	public static final String _MIBnomsNomsBoucle28 = _MIBnomsNomsBoucle + ".28";
	public static final String _MIBnomsNomsBoucle29 = _MIBnomsNomsBoucle + ".29";
	public static final String _MIBnomsNomsBoucle30 = _MIBnomsNomsBoucle + ".30";
	public static final String _MIBnomsNomsBoucle31 = _MIBnomsNomsBoucle + ".31";
	/**
	 * The last row, "6.1.1.1.32", so this table has 32 row constants.
	 */
	public static final String _MIBnomsNomsBoucle32 = _MIBnomsNomsBoucle + ".32";
	/**
	 * Table 6.2 has 32 rows, the same count as the 32 Value/Unite pairs in group 3.
	 */
	public static final String _MIBnomsEntreeTechniqueTable = "6.2";
	public static final String _MIBnomsEntreeTechniqueEntry = _MIBnomsEntreeTechniqueTable + ".1";
	public static final String _MIBnomsNomsEntreeTechnique = _MIBnomsEntreeTechniqueEntry + ".1";
	public static final String _MIBnomsNomsEntreeTechnique1 = _MIBnomsNomsEntreeTechnique + ".1";
	public static final String _MIBnomsNomsEntreeTechnique2 = _MIBnomsNomsEntreeTechnique + ".2";
	public static final String _MIBnomsNomsEntreeTechnique3 = _MIBnomsNomsEntreeTechnique + ".3";
	public static final String _MIBnomsNomsEntreeTechnique4 = _MIBnomsNomsEntreeTechnique + ".4";
	public static final String _MIBnomsNomsEntreeTechnique5 = _MIBnomsNomsEntreeTechnique + ".5";
	public static final String _MIBnomsNomsEntreeTechnique6 = _MIBnomsNomsEntreeTechnique + ".6";
	public static final String _MIBnomsNomsEntreeTechnique7 = _MIBnomsNomsEntreeTechnique + ".7";
	public static final String _MIBnomsNomsEntreeTechnique8 = _MIBnomsNomsEntreeTechnique + ".8";
	public static final String _MIBnomsNomsEntreeTechnique9 = _MIBnomsNomsEntreeTechnique + ".9";
	public static final String _MIBnomsNomsEntreeTechnique10 = _MIBnomsNomsEntreeTechnique + ".10";
	public static final String _MIBnomsNomsEntreeTechnique11 = _MIBnomsNomsEntreeTechnique + ".11";
	public static final String _MIBnomsNomsEntreeTechnique12 = _MIBnomsNomsEntreeTechnique + ".12";
	public static final String _MIBnomsNomsEntreeTechnique13 = _MIBnomsNomsEntreeTechnique + ".13";
	public static final String _MIBnomsNomsEntreeTechnique14 = _MIBnomsNomsEntreeTechnique + ".14";
	public static final String _MIBnomsNomsEntreeTechnique15 = _MIBnomsNomsEntreeTechnique + ".15";
	public static final String _MIBnomsNomsEntreeTechnique16 = _MIBnomsNomsEntreeTechnique + ".16";
	public static final String _MIBnomsNomsEntreeTechnique17 = _MIBnomsNomsEntreeTechnique + ".17";
	public static final String _MIBnomsNomsEntreeTechnique18 = _MIBnomsNomsEntreeTechnique + ".18";
	public static final String _MIBnomsNomsEntreeTechnique19 = _MIBnomsNomsEntreeTechnique + ".19";
	public static final String _MIBnomsNomsEntreeTechnique20 = _MIBnomsNomsEntreeTechnique + ".20";
	public static final String _MIBnomsNomsEntreeTechnique21 = _MIBnomsNomsEntreeTechnique + ".21";
	public static final String _MIBnomsNomsEntreeTechnique22 = _MIBnomsNomsEntreeTechnique + ".22";
	public static final String _MIBnomsNomsEntreeTechnique23 = _MIBnomsNomsEntreeTechnique + ".23";
	public static final String _MIBnomsNomsEntreeTechnique24 = _MIBnomsNomsEntreeTechnique + ".24";
	public static final String _MIBnomsNomsEntreeTechnique25 = _MIBnomsNomsEntreeTechnique + ".25";
	public static final String _MIBnomsNomsEntreeTechnique26 = _MIBnomsNomsEntreeTechnique + ".26";
	public static final String _MIBnomsNomsEntreeTechnique27 = _MIBnomsNomsEntreeTechnique + ".27";
	public static final String _MIBnomsNomsEntreeTechnique28 = _MIBnomsNomsEntreeTechnique + ".28";
	public static final String _MIBnomsNomsEntreeTechnique29 = _MIBnomsNomsEntreeTechnique + ".29";
	public static final String _MIBnomsNomsEntreeTechnique30 = _MIBnomsNomsEntreeTechnique + ".30";
	public static final String _MIBnomsNomsEntreeTechnique31 = _MIBnomsNomsEntreeTechnique + ".31";
	/**
	 * The last row, "6.2.1.1.32".
	 */
	public static final String _MIBnomsNomsEntreeTechnique32 = _MIBnomsNomsEntreeTechnique + ".32";
	/**
	 * Table 6.3 has 48 rows, twice the 24 rows of the writable table at 5.3.
	 */
	public static final String _MIBnomsSortieUniverselleTable = "6.3";
	public static final String _MIBnomsSortieUniverselleEntry = _MIBnomsSortieUniverselleTable + ".1";
	public static final String _MIBnomsNomsSortieUniverselle = _MIBnomsSortieUniverselleEntry + ".1";
	public static final String _MIBnomsNomsSortieUniverselle1 = _MIBnomsNomsSortieUniverselle + ".1";
	public static final String _MIBnomsNomsSortieUniverselle2 = _MIBnomsNomsSortieUniverselle + ".2";
	public static final String _MIBnomsNomsSortieUniverselle3 = _MIBnomsNomsSortieUniverselle + ".3";
	public static final String _MIBnomsNomsSortieUniverselle4 = _MIBnomsNomsSortieUniverselle + ".4";
	public static final String _MIBnomsNomsSortieUniverselle5 = _MIBnomsNomsSortieUniverselle + ".5";
	public static final String _MIBnomsNomsSortieUniverselle6 = _MIBnomsNomsSortieUniverselle + ".6";
	public static final String _MIBnomsNomsSortieUniverselle7 = _MIBnomsNomsSortieUniverselle + ".7";
	public static final String _MIBnomsNomsSortieUniverselle8 = _MIBnomsNomsSortieUniverselle + ".8";
	public static final String _MIBnomsNomsSortieUniverselle9 = _MIBnomsNomsSortieUniverselle + ".9";
	public static final String _MIBnomsNomsSortieUniverselle10 = _MIBnomsNomsSortieUniverselle + ".10";
	public static final String _MIBnomsNomsSortieUniverselle11 = _MIBnomsNomsSortieUniverselle + ".11";
	public static final String _MIBnomsNomsSortieUniverselle12 = _MIBnomsNomsSortieUniverselle + ".12";
	public static final String _MIBnomsNomsSortieUniverselle13 = _MIBnomsNomsSortieUniverselle + ".13";
	public static final String _MIBnomsNomsSortieUniverselle14 = _MIBnomsNomsSortieUniverselle + ".14";
	public static final String _MIBnomsNomsSortieUniverselle15 = _MIBnomsNomsSortieUniverselle + ".15";
	public static final String _MIBnomsNomsSortieUniverselle16 = _MIBnomsNomsSortieUniverselle + ".16";
	public static final String _MIBnomsNomsSortieUniverselle17 = _MIBnomsNomsSortieUniverselle + ".17";
	public static final String _MIBnomsNomsSortieUniverselle18 = _MIBnomsNomsSortieUniverselle + ".18";
	public static final String _MIBnomsNomsSortieUniverselle19 = _MIBnomsNomsSortieUniverselle + ".19";
	public static final String _MIBnomsNomsSortieUniverselle20 = _MIBnomsNomsSortieUniverselle + ".20";
	public static final String _MIBnomsNomsSortieUniverselle21 = _MIBnomsNomsSortieUniverselle + ".21";
	public static final String _MIBnomsNomsSortieUniverselle22 = _MIBnomsNomsSortieUniverselle + ".22";
	public static final String _MIBnomsNomsSortieUniverselle23 = _MIBnomsNomsSortieUniverselle + ".23";
	public static final String _MIBnomsNomsSortieUniverselle24 = _MIBnomsNomsSortieUniverselle + ".24";
	public static final String _MIBnomsNomsSortieUniverselle25 = _MIBnomsNomsSortieUniverselle + ".25";
	public static final String _MIBnomsNomsSortieUniverselle26 = _MIBnomsNomsSortieUniverselle + ".26";
	public static final String _MIBnomsNomsSortieUniverselle27 = _MIBnomsNomsSortieUniverselle + ".27";
	public static final String _MIBnomsNomsSortieUniverselle28 = _MIBnomsNomsSortieUniverselle + ".28";
	public static final String _MIBnomsNomsSortieUniverselle29 = _MIBnomsNomsSortieUniverselle + ".29";
	public static final String _MIBnomsNomsSortieUniverselle30 = _MIBnomsNomsSortieUniverselle + ".30";
	public static final String _MIBnomsNomsSortieUniverselle31 = _MIBnomsNomsSortieUniverselle + ".31";
	/**
	 * Row 32 resolves to "6.3.1.1.32". The rows of this table continue to index 48.
	 */
	public static final String _MIBnomsNomsSortieUniverselle32 = _MIBnomsNomsSortieUniverselle + ".32";
	public static final String _MIBnomsNomsSortieUniverselle33 = _MIBnomsNomsSortieUniverselle + ".33";
	public static final String _MIBnomsNomsSortieUniverselle34 = _MIBnomsNomsSortieUniverselle + ".34";
	public static final String _MIBnomsNomsSortieUniverselle35 = _MIBnomsNomsSortieUniverselle + ".35";
	public static final String _MIBnomsNomsSortieUniverselle36 = _MIBnomsNomsSortieUniverselle + ".36";
	public static final String _MIBnomsNomsSortieUniverselle37 = _MIBnomsNomsSortieUniverselle + ".37";
	public static final String _MIBnomsNomsSortieUniverselle38 = _MIBnomsNomsSortieUniverselle + ".38";
	public static final String _MIBnomsNomsSortieUniverselle39 = _MIBnomsNomsSortieUniverselle + ".39";
	public static final String _MIBnomsNomsSortieUniverselle40 = _MIBnomsNomsSortieUniverselle + ".40";
	public static final String _MIBnomsNomsSortieUniverselle41 = _MIBnomsNomsSortieUniverselle + ".41";
	public static final String _MIBnomsNomsSortieUniverselle42 = _MIBnomsNomsSortieUniverselle + ".42";
	public static final String _MIBnomsNomsSortieUniverselle43 = _MIBnomsNomsSortieUniverselle + ".43";
	public static final String _MIBnomsNomsSortieUniverselle44 = _MIBnomsNomsSortieUniverselle + ".44";
	public static final String _MIBnomsNomsSortieUniverselle45 = _MIBnomsNomsSortieUniverselle + ".45";
	public static final String _MIBnomsNomsSortieUniverselle46 = _MIBnomsNomsSortieUniverselle + ".46";
	public static final String _MIBnomsNomsSortieUniverselle47 = _MIBnomsNomsSortieUniverselle + ".47";
	/**
	 * The last row, "6.3.1.1.48".
	 */
	public static final String _MIBnomsNomsSortieUniverselle48 = _MIBnomsNomsSortieUniverselle + ".48";
	/**
	 * Table 6.4 has eight rows, the same count as the eight energie zones in group 2.
	 */
	public static final String _MIBnomsZoneChauffageClimTable = "6.4";
	public static final String _MIBnomsZoneChauffageClimEntry = _MIBnomsZoneChauffageClimTable + ".1";
	public static final String _MIBnomsNomsZoneChauffageClim = _MIBnomsZoneChauffageClimEntry + ".1";
	public static final String _MIBnomsNomsZoneChauffageClim1 = _MIBnomsNomsZoneChauffageClim + ".1";
	public static final String _MIBnomsNomsZoneChauffageClim2 = _MIBnomsNomsZoneChauffageClim + ".2";
	public static final String _MIBnomsNomsZoneChauffageClim3 = _MIBnomsNomsZoneChauffageClim + ".3";
	public static final String _MIBnomsNomsZoneChauffageClim4 = _MIBnomsNomsZoneChauffageClim + ".4";
	public static final String _MIBnomsNomsZoneChauffageClim5 = _MIBnomsNomsZoneChauffageClim + ".5";
	public static final String _MIBnomsNomsZoneChauffageClim6 = _MIBnomsNomsZoneChauffageClim + ".6";
	public static final String _MIBnomsNomsZoneChauffageClim7 = _MIBnomsNomsZoneChauffageClim + ".7";
	/**
	 * The last row, "6.4.1.1.8".
	 */
	public static final String _MIBnomsNomsZoneChauffageClim8 = _MIBnomsNomsZoneChauffageClim + ".8";
	/**
	 * Table 6.5 also has eight rows.
	 */
	public static final String _MIBnomsGroupeTable = "6.5";
	public static final String _MIBnomsGroupeEntry = _MIBnomsGroupeTable + ".1";
	public static final String _MIBnomsNomsGroupe = _MIBnomsGroupeEntry + ".1";
	public static final String _MIBnomsNomsGroupe1 = _MIBnomsNomsGroupe + ".1";
	public static final String _MIBnomsNomsGroupe2 = _MIBnomsNomsGroupe + ".2";
	public static final String _MIBnomsNomsGroupe3 = _MIBnomsNomsGroupe + ".3";
	public static final String _MIBnomsNomsGroupe4 = _MIBnomsNomsGroupe + ".4";
	public static final String _MIBnomsNomsGroupe5 = _MIBnomsNomsGroupe + ".5";
	public static final String _MIBnomsNomsGroupe6 = _MIBnomsNomsGroupe + ".6";
	public static final String _MIBnomsNomsGroupe7 = _MIBnomsNomsGroupe + ".7";
	/**
	 * The last row, "6.5.1.1.8".
	 */
	public static final String _MIBnomsNomsGroupe8 = _MIBnomsNomsGroupe + ".8";
	/**
	 * Table 6.6 has four rows.
	 */
	public static final String _MIBnomsCumulusTable = "6.6";
	public static final String _MIBnomsCumulusEntry = _MIBnomsCumulusTable + ".1";
	public static final String _MIBnomsNomsCumulus = _MIBnomsCumulusEntry + ".1";
	public static final String _MIBnomsNomsCumulus1 = _MIBnomsNomsCumulus + ".1";
	public static final String _MIBnomsNomsCumulus2 = _MIBnomsNomsCumulus + ".2";
	public static final String _MIBnomsNomsCumulus3 = _MIBnomsNomsCumulus + ".3";
	/**
	 * The last row, "6.6.1.1.4".
	 */
	public static final String _MIBnomsNomsCumulus4 = _MIBnomsNomsCumulus + ".4";
	/**
	 * Table 6.7 has the most row constants of any table here: 96.
	 */
	public static final String _MIBnomsUtilisTable = "6.7";
	public static final String _MIBnomsUtilisEntry = _MIBnomsUtilisTable + ".1";
	public static final String _MIBnomsNomsUtilis = _MIBnomsUtilisEntry + ".1";
	/**
	 * Row 1 resolves to "6.7.1.1.1".
	 */
	public static final String _MIBnomsNomsUtilis1 = _MIBnomsNomsUtilis + ".1";
	public static final String _MIBnomsNomsUtilis2 = _MIBnomsNomsUtilis + ".2";
	public static final String _MIBnomsNomsUtilis3 = _MIBnomsNomsUtilis + ".3";
	public static final String _MIBnomsNomsUtilis4 = _MIBnomsNomsUtilis + ".4";
	public static final String _MIBnomsNomsUtilis5 = _MIBnomsNomsUtilis + ".5";
	public static final String _MIBnomsNomsUtilis6 = _MIBnomsNomsUtilis + ".6";
	public static final String _MIBnomsNomsUtilis7 = _MIBnomsNomsUtilis + ".7";
	public static final String _MIBnomsNomsUtilis8 = _MIBnomsNomsUtilis + ".8";
	public static final String _MIBnomsNomsUtilis9 = _MIBnomsNomsUtilis + ".9";
	public static final String _MIBnomsNomsUtilis10 = _MIBnomsNomsUtilis + ".10";
	public static final String _MIBnomsNomsUtilis11 = _MIBnomsNomsUtilis + ".11";
	public static final String _MIBnomsNomsUtilis12 = _MIBnomsNomsUtilis + ".12";
	public static final String _MIBnomsNomsUtilis13 = _MIBnomsNomsUtilis + ".13";
	public static final String _MIBnomsNomsUtilis14 = _MIBnomsNomsUtilis + ".14";
	public static final String _MIBnomsNomsUtilis15 = _MIBnomsNomsUtilis + ".15";
	public static final String _MIBnomsNomsUtilis16 = _MIBnomsNomsUtilis + ".16";
	public static final String _MIBnomsNomsUtilis17 = _MIBnomsNomsUtilis + ".17";
	public static final String _MIBnomsNomsUtilis18 = _MIBnomsNomsUtilis + ".18";
	public static final String _MIBnomsNomsUtilis19 = _MIBnomsNomsUtilis + ".19";
	public static final String _MIBnomsNomsUtilis20 = _MIBnomsNomsUtilis + ".20";
	public static final String _MIBnomsNomsUtilis21 = _MIBnomsNomsUtilis + ".21";
	public static final String _MIBnomsNomsUtilis22 = _MIBnomsNomsUtilis + ".22";
	public static final String _MIBnomsNomsUtilis23 = _MIBnomsNomsUtilis + ".23";
	public static final String _MIBnomsNomsUtilis24 = _MIBnomsNomsUtilis + ".24";
	public static final String _MIBnomsNomsUtilis25 = _MIBnomsNomsUtilis + ".25";
	public static final String _MIBnomsNomsUtilis26 = _MIBnomsNomsUtilis + ".26";
	public static final String _MIBnomsNomsUtilis27 = _MIBnomsNomsUtilis + ".27";
	public static final String _MIBnomsNomsUtilis28 = _MIBnomsNomsUtilis + ".28";
	public static final String _MIBnomsNomsUtilis29 = _MIBnomsNomsUtilis + ".29";
	public static final String _MIBnomsNomsUtilis30 = _MIBnomsNomsUtilis + ".30";
	public static final String _MIBnomsNomsUtilis31 = _MIBnomsNomsUtilis + ".31";
	public static final String _MIBnomsNomsUtilis32 = _MIBnomsNomsUtilis + ".32";
	public static final String _MIBnomsNomsUtilis33 = _MIBnomsNomsUtilis + ".33";
	public static final String _MIBnomsNomsUtilis34 = _MIBnomsNomsUtilis + ".34";
	public static final String _MIBnomsNomsUtilis35 = _MIBnomsNomsUtilis + ".35";
	public static final String _MIBnomsNomsUtilis36 = _MIBnomsNomsUtilis + ".36";
	public static final String _MIBnomsNomsUtilis37 = _MIBnomsNomsUtilis + ".37";
	public static final String _MIBnomsNomsUtilis38 = _MIBnomsNomsUtilis + ".38";
	public static final String _MIBnomsNomsUtilis39 = _MIBnomsNomsUtilis + ".39";
	public static final String _MIBnomsNomsUtilis40 = _MIBnomsNomsUtilis + ".40";
	public static final String _MIBnomsNomsUtilis41 = _MIBnomsNomsUtilis + ".41";
	public static final String _MIBnomsNomsUtilis42 = _MIBnomsNomsUtilis + ".42";
	public static final String _MIBnomsNomsUtilis43 = _MIBnomsNomsUtilis + ".43";
	public static final String _MIBnomsNomsUtilis44 = _MIBnomsNomsUtilis + ".44";
	public static final String _MIBnomsNomsUtilis45 = _MIBnomsNomsUtilis + ".45";
	public static final String _MIBnomsNomsUtilis46 = _MIBnomsNomsUtilis + ".46";
	public static final String _MIBnomsNomsUtilis47 = _MIBnomsNomsUtilis + ".47";
	/**
	 * Row 48 resolves to "6.7.1.1.48", halfway through this table.
	 */
	public static final String _MIBnomsNomsUtilis48 = _MIBnomsNomsUtilis + ".48";
	public static final String _MIBnomsNomsUtilis49 = _MIBnomsNomsUtilis + ".49";
	public static final String _MIBnomsNomsUtilis50 = _MIBnomsNomsUtilis + ".50";
	public static final String _MIBnomsNomsUtilis51 = _MIBnomsNomsUtilis + ".51";
	public static final String _MIBnomsNomsUtilis52 = _MIBnomsNomsUtilis + ".52";
	public static final String _MIBnomsNomsUtilis53 = _MIBnomsNomsUtilis + ".53";
	public static final String _MIBnomsNomsUtilis54 = _MIBnomsNomsUtilis + ".54";
	public static final String _MIBnomsNomsUtilis55 = _MIBnomsNomsUtilis + ".55";
	public static final String _MIBnomsNomsUtilis56 = _MIBnomsNomsUtilis + ".56";
	public static final String _MIBnomsNomsUtilis57 = _MIBnomsNomsUtilis + ".57";
	public static final String _MIBnomsNomsUtilis58 = _MIBnomsNomsUtilis + ".58";
	public static final String _MIBnomsNomsUtilis59 = _MIBnomsNomsUtilis + ".59";
	public static final String _MIBnomsNomsUtilis60 = _MIBnomsNomsUtilis + ".60";
	public static final String _MIBnomsNomsUtilis61 = _MIBnomsNomsUtilis + ".61";
	public static final String _MIBnomsNomsUtilis62 = _MIBnomsNomsUtilis + ".62";
	public static final String _MIBnomsNomsUtilis63 = _MIBnomsNomsUtilis + ".63";
	public static final String _MIBnomsNomsUtilis64 = _MIBnomsNomsUtilis + ".64";
	public static final String _MIBnomsNomsUtilis65 = _MIBnomsNomsUtilis + ".65";
	public static final String _MIBnomsNomsUtilis66 = _MIBnomsNomsUtilis + ".66";
	public static final String _MIBnomsNomsUtilis67 = _MIBnomsNomsUtilis + ".67";
	public static final String _MIBnomsNomsUtilis68 = _MIBnomsNomsUtilis + ".68";
	public static final String _MIBnomsNomsUtilis69 = _MIBnomsNomsUtilis + ".69";
	public static final String _MIBnomsNomsUtilis70 = _MIBnomsNomsUtilis + ".70";
	public static final String _MIBnomsNomsUtilis71 = _MIBnomsNomsUtilis + ".71";
	public static final String _MIBnomsNomsUtilis72 = _MIBnomsNomsUtilis + ".72";
	public static final String _MIBnomsNomsUtilis73 = _MIBnomsNomsUtilis + ".73";
	public static final String _MIBnomsNomsUtilis74 = _MIBnomsNomsUtilis + ".74";
	public static final String _MIBnomsNomsUtilis75 = _MIBnomsNomsUtilis + ".75";
	public static final String _MIBnomsNomsUtilis76 = _MIBnomsNomsUtilis + ".76";
	public static final String _MIBnomsNomsUtilis77 = _MIBnomsNomsUtilis + ".77";
	public static final String _MIBnomsNomsUtilis78 = _MIBnomsNomsUtilis + ".78";
	public static final String _MIBnomsNomsUtilis79 = _MIBnomsNomsUtilis + ".79";
	public static final String _MIBnomsNomsUtilis80 = _MIBnomsNomsUtilis + ".80";
	public static final String _MIBnomsNomsUtilis81 = _MIBnomsNomsUtilis + ".81";
	public static final String _MIBnomsNomsUtilis82 = _MIBnomsNomsUtilis + ".82";
	public static final String _MIBnomsNomsUtilis83 = _MIBnomsNomsUtilis + ".83";
	public static final String _MIBnomsNomsUtilis84 = _MIBnomsNomsUtilis + ".84";
	public static final String _MIBnomsNomsUtilis85 = _MIBnomsNomsUtilis + ".85";
	public static final String _MIBnomsNomsUtilis86 = _MIBnomsNomsUtilis + ".86";
	public static final String _MIBnomsNomsUtilis87 = _MIBnomsNomsUtilis + ".87";
	public static final String _MIBnomsNomsUtilis88 = _MIBnomsNomsUtilis + ".88";
	public static final String _MIBnomsNomsUtilis89 = _MIBnomsNomsUtilis + ".89";
	public static final String _MIBnomsNomsUtilis90 = _MIBnomsNomsUtilis + ".90";
	public static final String _MIBnomsNomsUtilis91 = _MIBnomsNomsUtilis + ".91";
	public static final String _MIBnomsNomsUtilis92 = _MIBnomsNomsUtilis + ".92";
	public static final String _MIBnomsNomsUtilis93 = _MIBnomsNomsUtilis + ".93";
	public static final String _MIBnomsNomsUtilis94 = _MIBnomsNomsUtilis + ".94";
	public static final String _MIBnomsNomsUtilis95 = _MIBnomsNomsUtilis + ".95";
	/**
	 * The last row, "6.7.1.1.96".
	 */
	public static final String _MIBnomsNomsUtilis96 = _MIBnomsNomsUtilis + ".96";
	/**
	 * Table 6.8 has 48 rows.
	 */
	public static final String _MIBnomsScenarioTable = "6.8";
	public static final String _MIBnomsScenarioEntry = _MIBnomsScenarioTable + ".1";
	public static final String _MIBnomsNomsScenario = _MIBnomsScenarioEntry + ".1";
	/**
	 * Row 1 resolves to "6.8.1.1.1".
	 */
	public static final String _MIBnomsNomsScenario1 = _MIBnomsNomsScenario + ".1";
	public static final String _MIBnomsNomsScenario2 = _MIBnomsNomsScenario + ".2";
	public static final String _MIBnomsNomsScenario3 = _MIBnomsNomsScenario + ".3";
	public static final String _MIBnomsNomsScenario4 = _MIBnomsNomsScenario + ".4";
	public static final String _MIBnomsNomsScenario5 = _MIBnomsNomsScenario + ".5";
	public static final String _MIBnomsNomsScenario6 = _MIBnomsNomsScenario + ".6";
	public static final String _MIBnomsNomsScenario7 = _MIBnomsNomsScenario + ".7";
	public static final String _MIBnomsNomsScenario8 = _MIBnomsNomsScenario + ".8";
	public static final String _MIBnomsNomsScenario9 = _MIBnomsNomsScenario + ".9";
	public static final String _MIBnomsNomsScenario10 = _MIBnomsNomsScenario + ".10";
	public static final String _MIBnomsNomsScenario11 = _MIBnomsNomsScenario + ".11";
	public static final String _MIBnomsNomsScenario12 = _MIBnomsNomsScenario + ".12";
	public static final String _MIBnomsNomsScenario13 = _MIBnomsNomsScenario + ".13";
	public static final String _MIBnomsNomsScenario14 = _MIBnomsNomsScenario + ".14";
	public static final String _MIBnomsNomsScenario15 = _MIBnomsNomsScenario + ".15";
	public static final String _MIBnomsNomsScenario16 = _MIBnomsNomsScenario + ".16";
	public static final String _MIBnomsNomsScenario17 = _MIBnomsNomsScenario + ".17";
	public static final String _MIBnomsNomsScenario18 = _MIBnomsNomsScenario + ".18";
	public static final String _MIBnomsNomsScenario19 = _MIBnomsNomsScenario + ".19";
	public static final String _MIBnomsNomsScenario20 = _MIBnomsNomsScenario + ".20";
	public static final String _MIBnomsNomsScenario21 = _MIBnomsNomsScenario + ".21";
	public static final String _MIBnomsNomsScenario22 = _MIBnomsNomsScenario + ".22";
	public static final String _MIBnomsNomsScenario23 = _MIBnomsNomsScenario + ".23";
	public static final String _MIBnomsNomsScenario24 = _MIBnomsNomsScenario + ".24";
	public static final String _MIBnomsNomsScenario25 = _MIBnomsNomsScenario + ".25";
	public static final String _MIBnomsNomsScenario26 = _MIBnomsNomsScenario + ".26";
	public static final String _MIBnomsNomsScenario27 = _MIBnomsNomsScenario + ".27";
	public static final String _MIBnomsNomsScenario28 = _MIBnomsNomsScenario + ".28";
	public static final String _MIBnomsNomsScenario29 = _MIBnomsNomsScenario + ".29";
	public static final String _MIBnomsNomsScenario30 = _MIBnomsNomsScenario + ".30";
	public static final String _MIBnomsNomsScenario31 = _MIBnomsNomsScenario + ".31";
	public static final String _MIBnomsNomsScenario32 = _MIBnomsNomsScenario + ".32";
	public static final String _MIBnomsNomsScenario33 = _MIBnomsNomsScenario + ".33";
	public static final String _MIBnomsNomsScenario34 = _MIBnomsNomsScenario + ".34";
	public static final String _MIBnomsNomsScenario35 = _MIBnomsNomsScenario + ".35";
	public static final String _MIBnomsNomsScenario36 = _MIBnomsNomsScenario + ".36";
	public static final String _MIBnomsNomsScenario37 = _MIBnomsNomsScenario + ".37";
	public static final String _MIBnomsNomsScenario38 = _MIBnomsNomsScenario + ".38";
	public static final String _MIBnomsNomsScenario39 = _MIBnomsNomsScenario + ".39";
	public static final String _MIBnomsNomsScenario40 = _MIBnomsNomsScenario + ".40";
	public static final String _MIBnomsNomsScenario41 = _MIBnomsNomsScenario + ".41";
	public static final String _MIBnomsNomsScenario42 = _MIBnomsNomsScenario + ".42";
	public static final String _MIBnomsNomsScenario43 = _MIBnomsNomsScenario + ".43";
	public static final String _MIBnomsNomsScenario44 = _MIBnomsNomsScenario + ".44";
	public static final String _MIBnomsNomsScenario45 = _MIBnomsNomsScenario + ".45";
	public static final String _MIBnomsNomsScenario46 = _MIBnomsNomsScenario + ".46";
	public static final String _MIBnomsNomsScenario47 = _MIBnomsNomsScenario + ".47";
	/**
	 * The last row, "6.8.1.1.48".
	 */
	public static final String _MIBnomsNomsScenario48 = _MIBnomsNomsScenario + ".48";
	/**
	 * The only scalar of group 6 and the last constant of the class. With the root it becomes
	 * 1.3.6.1.4.1.33671.1.1.6.9.
	 */
	public static final String _MIBnomsNomSysteme = "6.9";
}
