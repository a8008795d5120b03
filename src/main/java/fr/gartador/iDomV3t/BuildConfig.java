package fr.gartador.iDomV3t;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
