/*
 * Registers, under the provider name "AndroidKeyStore", a KeyStore and an RSA KeyPairGenerator
 * that share one static map from alias to key pair. The generator must be initialized with a
 * KeyPairGeneratorSpec before generateKeyPair; it then makes a 2048-bit pair and files it under
 * the spec's alias. The store only reads and deletes from that map: it holds no certificates, and
 * load and store do nothing, so nothing is written anywhere.
 */
package com.weldania.smsdk.example;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the device's "AndroidKeyStore" provider, which Robolectric lacks: the app's key
 * pairs by alias, kept for the process, and RSA pairs made for a KeyPairGeneratorSpec's alias
 * (the SDK's KeyValueStore keeps its device ids as such aliases). GameHost registers it.
 */
public final class AndroidKeyStoreProvider extends Provider {

    /**
     * Static, so every Store and Generator sees the same pairs whichever provider instance the JCA
     * built them from; ConcurrentHashMap lets one thread generate while another looks up without
     * locking.
     */
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "the device's key store (stand-in)");
        // The JCA reads "Type.Algorithm" keys and builds the named class by reflection, which is
        // why both nested classes are public static with no-arg constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    /** KeyStore.getInstance("AndroidKeyStore"): the pairs made so far, by alias. */
    public static final class Store extends KeyStoreSpi {
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        /**
         * The enumeration walks the live key set, so pairs added or deleted meanwhile may or may
         * not appear.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        /**
         * Gives the private half only; the public half is never reachable through the store,
         * because every certificate method below returns null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.containsKey(alias) ? KEYS.get(alias).getPrivate() : null; }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Entries arrive only through Generator; importing a key or certificate throws.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
    }

    /** KeyPairGenerator.getInstance("RSA", "AndroidKeyStore"): an RSA pair kept under the spec's alias. */
    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        /**
         * A plain key size is accepted and ignored: the alias stays unset and the pair is always
         * 2048 bits.
         */
        @Override public void initialize(int keysize, SecureRandom random) { }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyPairGeneratorSpec)) throw new InvalidAlgorithmParameterException("a KeyPairGeneratorSpec is needed");
            // Initializing again replaces the alias; generating twice under one alias overwrites
            // the first pair in KEYS.
            alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) throw new IllegalStateException("not initialized with an alias");
            try {
                // The JDK's SunRsaSign provider does the actual RSA work; the SecureRandom passed
                // to initialize is not used.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                KEYS.put(alias, pair);
                return pair;
            } catch (NoSuchAlgorithmException | java.security.NoSuchProviderException e) {
                // generateKeyPair cannot declare checked exceptions, so a missing algorithm or
                // provider surfaces as IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }
}
