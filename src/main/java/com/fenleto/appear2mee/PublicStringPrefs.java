/*
 * Wraps a key name so that ObjectPreferences overloads use the backup preferences file.
 */
package com.fenleto.appear2mee;

class PublicStringPrefs {

    public PublicStringPrefs(String key) {
        name = key;
    }

    public String name;

}
