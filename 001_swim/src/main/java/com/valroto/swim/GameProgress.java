/*
 * Keeps which of twelve gates are open and the three best scores, shared through one lazily made
 * instance. load replaces both from the store's first record. unlockGate and addScore rewrite that
 * whole record whenever they change something. Writes made through the returned arrays are not
 * saved until the next such call.
 */
package com.valroto.swim;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The open gates and the top scores, kept in one record of a RecordStore.
 */
final class GameProgress {
    private static final int GATES = 12;
    private static final String STORE = "swim";
    private static GameProgress instance;
    private final int[] gateStates = new int[GATES];
    private final int[] topScores = new int[3];

    private GameProgress() {
        // Gate 0 starts open, so a first run with no record still has one playable gate.
        gateStates[0] = 1;
    }

    static GameProgress getInstance() {
        if (instance == null) {
            instance = new GameProgress();
        }
        return instance;
    }

    /** 1 marks an open gate. */
    final int[] getGateStates() {
        return gateStates;
    }

    final void unlockGate(int gate) {
        // Gates from 12 up are ignored, and a gate that is already open causes no write.
        if (gate < GATES && gateStates[gate] != 1) {
            gateStates[gate] = 1;
            save();
        }
    }

    /** Best first. */
    final int[] getTopScores() {
        return topScores;
    }

    final void addScore(int score) {
        // Inserts in descending order: from [10, 5, 2], adding 7 shifts the list to [10, 7, 5] and
        // drops the 2. A score equal to one already listed goes below it, and one not above the
        // third is dropped unsaved.
        for (int i = 0; i < topScores.length; i++) {
            if (score > topScores[i]) {
                for (int j = topScores.length - 1; j > i; j--) {
                    topScores[j] = topScores[j - 1];
                }
                topScores[i] = score;
                save();
                return;
            }
        }
    }

    final void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                // Record 1 is the first id the store assigns; with no record the defaults stay.
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    for (int i = 0; i < GATES; i++) {
                        // Reads in the order save writes, twelve gate ints then three score ints.
                        // A short record ends in an IOException with only the leading values
                        // replaced.
                        gateStates[i] = in.readInt();
                    }
                    for (int i = 0; i < topScores.length; i++) {
                        topScores[i] = in.readInt();
                    }
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        }
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < GATES; i++) {
                out.writeInt(gateStates[i]);
            }
            for (int i = 0; i < topScores.length; i++) {
                out.writeInt(topScores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        }
    }
}
