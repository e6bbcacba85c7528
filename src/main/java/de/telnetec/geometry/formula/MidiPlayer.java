/*
 * Plays notes for script code through the Java Sound synthesizer. There is one player per
 * compiler, kept in a static table; getInstance creates it on first use and resetInstance replaces
 * it. Construction fills the shared note-name table, opens the default synthesizer, builds a
 * one-tick-per-quarter sequence with ten tracks, links the sequencer's transmitter to the
 * synthesizer, and sets a fixed program on each of sixteen channels, remembering them for
 * resetInstruments. playNote works per channel, silencing that channel's previous pitch and
 * optionally handing a note-off to NoteTimer. The audio mixers opened here are tracked so that
 * closeMixers and dispose can release them.
 */
package de.telnetec.geometry.formula;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.sound.midi.Transmitter;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

public class MidiPlayer {
    static final int NOTE_PROGRAM_STATUS = 192;
    static final int NOTE_ON_STATUS = 144;
    static final int NOTE_OFF_STATUS = 128;

    static final int SUSTAIN_CONTROL = 64;
    static final int REVERB_CONTROL = 91;

    static final int DEFAULT_BANK = 0;
    static final int DEFAULT_PROGRAM = 1;
    
    /**
     * Maps note names to MIDI note numbers. The map is static, so every player shares it, and each
     * initNoteTable call writes the same entries again.
     */
    public static HashMap<String, Integer> NOTE_NUMBERS = new HashMap<String, Integer>();
    /**
     * Receives the note-off requests that playNote schedules for channels with a positive
     * bankSelect.
     */
    private NoteTimer listener = new NoteTimer(this);
    Sequencer sequencer;
    Sequence sequence;

    // ten tracks of the sequence
    static Track[] tracks = new Track[]{null, null, null, null,
                                        null, null, null, null, null, null};
    public double defaultVelocity = 60;
    public int defaultTempo  = 120;
    public double defaultPan = 0.0;
    Synthesizer synth;
    Instrument[] instruments;
    ChannelState[] channels;
    CindyScriptCompiler compiler;

    int noteCount = 0;

    public MidiPlayer(CindyScriptCompiler compiler) {
        // initSynth runs before compiler is assigned, so nothing it calls may rely on compiler.
        initSynth();
        this.compiler = compiler;
    }
    
    void initSynth() {
        initNoteTable();

        noteCount = 0;
        try {
            // Closing an open synthesizer first lets initSynth run again on the same player and
            // start from a fresh device.
            if (synth != null && synth.isOpen()) {
            	synth.close();
            	synth = null;
            }
            
        	if (synth == null)
        		synth = MidiSystem.getSynthesizer();
            if (synth == null) {
                System.out.println("getSynthesizer() failed!");
                return;
            }
            synth.open();

            sequencer = MidiSystem.getSequencer();
            // PPQ with resolution 1 means one tick per quarter note. The ten tracks are written
            // into the static array, replacing those of any earlier player.
            sequence = new Sequence(Sequence.PPQ, 1);
            for (int i=0 ; i<tracks.length; i++) {
                tracks[i] = sequence.createTrack();
            }
            // Open transmitters are closed before a new one is wired to the synthesizer's
            // receiver, so events reach it by one link only.
            for (Transmitter tr : sequencer.getTransmitters()) {
                tr.close();
            }
            sequencer.getTransmitter().setReceiver(synth.getReceiver());

        } catch (Exception x) {
            x.printStackTrace();
            // If the synthesizer opened but the sequencer setup failed, setup continues with
            // instruments and channels; only an unopened synthesizer ends it here.
            if (synth == null || !synth.isOpen())
                return;
        }

        if (synth.getDefaultSoundbank() != null) {
            instruments = synth.getDefaultSoundbank().getInstruments();
            synth.loadInstrument(instruments[0]);
        } else {
            System.out.println("cannot load instruments");
        }
        
        MidiChannel[] sy = synth.getChannels();
        channels = new ChannelState[sy.length];
        for (int i=0; i<channels.length; i++) {
            channels[i] = new ChannelState(this, sy[i], i);
        }

        // Also loads the soundbank's second instrument when a soundbank was found.
        int prog = 1;
        if (instruments != null) {
            synth.loadInstrument(instruments[prog]);
        }
        // Gives each of the sixteen channels a fixed starting program. These indices need the
        // synthesizer to report at least sixteen channels.
        channels[0].channel.programChange(0);
        channels[1].channel.programChange(9);
        channels[2].channel.programChange(11);
        channels[3].channel.programChange(12);
        channels[4].channel.programChange(13);
        channels[5].channel.programChange(115);
        channels[6].channel.programChange(45);
        channels[7].channel.programChange(44);
        channels[8].channel.programChange(80);
        channels[9].channel.programChange(1);
        channels[10].channel.programChange(98);
        channels[11].channel.programChange(112);
        channels[12].channel.programChange(73);
        channels[13].channel.programChange(32);
        channels[14].channel.programChange(17);
        channels[15].channel.programChange(65);
        // The program is read back from the channel rather than copied from the calls above, so it
        // holds what the synthesizer actually applied.
        for (int i=0; i<16; i++) 
        	channels[i].program = channels[i].channel.getProgram();
    }

    public void resetInstruments() {
        for (int i=0; i<16; i++) {
            // Restores the programs saved at the end of initSynth, undoing any program changes
            // made since.
            channels[i].channel.programChange(channels[i].program);
        }
    }

    /**
     * Replaces the sequencer and rewires its transmitter to the synthesizer without opening it.
     * openSequencer below opens a fresh sequencer but does not wire it.
     */
    void reopenSequencer() {
        try {
            if (sequencer != null)
                sequencer.close();

            sequencer = MidiSystem.getSequencer();
            for (Transmitter tr : sequencer.getTransmitters()) {
                tr.close();
            }
            sequencer.getTransmitter().setReceiver(synth.getReceiver());
        } catch (Exception x) {
            x.printStackTrace();
            return;
        }
    }

    public void openSequencer() {
        try {
            if (sequencer != null)
                sequencer.close();

            sequencer = MidiSystem.getSequencer();
            sequencer.open();
        } catch (Exception x) {
            x.printStackTrace();
            return;
        }
    }

    void rewind() {
        sequencer.setTickPosition(0);
    }

    public void closeSequencer() {
        if (sequencer != null)
            sequencer.close();
        sequencer = null;
    }
    
    public void playNote(int pitch, int volume, int program) {
        playNote(pitch, volume, program, true);
    }

    /**
     * program is used as the channel index, so it must lie within the channel array, normally 0 to
     * 15. With stop set, the channel's last pitch is switched off first, but only when it is a
     * valid MIDI note from 0 to 127.
     */
    public void playNote(int pitch, int volume, int program, boolean stop) {
        int currentPitch = -1;
        if (stop) {
            currentPitch = channels[program].lastPitch;
            if (currentPitch >= 0 && currentPitch <= 127) {
                channels[program].channel.noteOff(currentPitch);
            }
        }
        // The velocity comes from the channel's stored volume.
        channels[program].channel.noteOn(pitch, channels[program].volume);
        // The channel's bankSelect value serves as the note length. When it is positive, NoteTimer
        // is asked to end this pitch after that length; at 0 the note sounds until a later
        // note-off.
        int length = channels[program].bankSelect;
        if (length > 0) {
            listener.scheduleNoteOff(program, pitch, length);
        }
        currentPitch = pitch;
        // Remembering the pitch lets the next playNote on this channel with stop set silence it.
        channels[program].lastPitch = currentPitch;
    }

    public void stopNote(int pitch, int program) {
        channels[program].channel.noteOff(pitch);
    }

    public void setController(int program, int type, int value, int send) {
        // controller changes are ignored
    }


//-- static class methods ---------------------------------------------------------------------------------
    public static Hashtable<de.telnetec.api.scripting.ScriptLanguage, MidiPlayer> instances = new Hashtable<>();

    static MidiPlayer getInstance(CindyScriptCompiler language) {
        MidiPlayer result = instances.get(language);
        if (result == null) {
            result = new MidiPlayer(language);
            instances.put(language, result);
        }
        return result;
    }

    static MidiPlayer resetInstance(CindyScriptCompiler language) {
        // The old player's sequencer and synthesizer are closed before the new player opens the
        // default synthesizer again.
        MidiPlayer old = instances.remove(language);
        if (old != null) {
            old.closeSequencer();
            if (old.synth != null)
                old.synth.close();
        }
        MidiPlayer result = new MidiPlayer(language);
        instances.put(language, result);
        return result;
    }

//-- mixer management methods -----------------------------------------------------------------------------

    // vendor name of the ALSA mixer
    private static final String ALSA_VENDOR = "ALSA (http://www.alsa-project.org)";

    /**
     * Find the ALSA mixer, or else the first mixer.
     */
    private Mixer.Info findAlsaMixer() {
        // Returns the first mixer whose vendor string equals ALSA_VENDOR. With no mixers at all,
        // the fallback index [0] throws ArrayIndexOutOfBoundsException.
        Mixer.Info[] mixers = AudioSystem.getMixerInfo();
        for (Mixer.Info info : mixers) {
            if (ALSA_VENDOR.equals(info.getVendor())) {
                return info;
            }
        }
        // otherwise the first mixer
        return AudioSystem.getMixerInfo()[0];
    }

    Vector<Mixer> mixers = new Vector<Mixer>();
    /**
     * Gets a mixer, remembers it and returns it.
     * @return Mixer
     */
    public Mixer openMixer() {
        Mixer mixer = AudioSystem.getMixer(findAlsaMixer());
        // Each call adds the mixer to the list even if it was added before, and closeMixers later
        // goes through every entry.
        mixers.add(mixer);
        System.out.println("mixer = " + mixer);
        for (Line.Info info : mixer.getTargetLineInfo()) {
            System.out.println("information = " + info);
        }

        return mixer;
    }

    /**
     * Together with the two constants below, clips are requested at 44100 Hz, 16 bits, two
     * channels, signed and big-endian, following the argument order of AudioFormat's constructor.
     */
    private static final float SAMPLE_RATE = 44100.0f;
    // Define our own AudioFormat
    private static final AudioFormat AUDIO_FORMAT = new AudioFormat(SAMPLE_RATE, 16, 2, true, true);
    // Define our own info object:
    private static final Line.Info CLIP_LINE_INFO = new DataLine.Info(Clip.class, AUDIO_FORMAT);

    /**
     * Closes all remembered mixers, the sequencer and the tracks.
     */
    public void closeMixers() {
        for (int i = 0; i < mixers.size(); ++i) {
            Mixer mixer = mixers.elementAt(i);
            try {
                // Any exception, for instance a mixer without a line matching CLIP_LINE_INFO,
                // skips the rest of this mixer's steps, including mixer.close, and moves on to the
                // next mixer.
                Clip clip = (Clip) mixer.getLine(CLIP_LINE_INFO);
                //stop playing
                clip.loop(0);
                clip.flush();
                clip.stop();
                clip.close();

                //close the mixer
                mixer.close();
            } catch (Exception e) {
                //ignore
            }
        }
        if (sequencer != null)
            sequencer.close();

        // Removes the player's tracks from its sequence; the static array keeps its references.
        for (int i=0; i<tracks.length; i++) {
            if (tracks[i] != null)
                sequence.deleteTrack(tracks[i]);
        }
        noteCount = 0;
    }

    /**
     * Stops and releases everything, as when the construction closes.
     */
    public void stop() {
        dispose();
    }

    public void dispose() {
        // Mixers, sequencer and tracks are released before the synthesizer is closed.
        closeMixers();
        if (synth != null)
            synth.close();
    }

//-- initialization ---------------------------------------------------------------------------------------

    void initNoteTable() {
        // The rests "p" and "P" map to -1, outside MIDI's 0 to 127 note range.
        int i=-1;

        NOTE_NUMBERS.put("p", i);
        NOTE_NUMBERS.put("P", i);

        // Names follow German usage: the suffix "is" raises a note and "es" lowers it, H is the
        // natural note and B the one a half step below it. Uppercase names with a prime start at
        // 36, plain uppercase at 48 and lowercase at 60. Each further prime adds 12, so c' is 72
        // and c''' is 96.
        i = 36;
        NOTE_NUMBERS.put("C'", i); 	//36
        NOTE_NUMBERS.put("Cis'", ++i); 	 //37
        // A name put with i and no increment shares the previous number, so Des' and Cis' are both
        // 37.
        NOTE_NUMBERS.put("Des'", i);
        NOTE_NUMBERS.put("D'", ++i); //38
        NOTE_NUMBERS.put("Dis'", ++i); //39
        NOTE_NUMBERS.put("Es'", i);
        NOTE_NUMBERS.put("E'", ++i);
        NOTE_NUMBERS.put("F'", ++i);
        NOTE_NUMBERS.put("Fis'", ++i);
        NOTE_NUMBERS.put("Ges'", i);
        NOTE_NUMBERS.put("G'", ++i);
        NOTE_NUMBERS.put("Gis'", ++i);
        NOTE_NUMBERS.put("As'", i);
        NOTE_NUMBERS.put("A'", ++i);
        NOTE_NUMBERS.put("Ais'", ++i);
        // B' takes the number of Ais', 46, and H' follows at 47.
        NOTE_NUMBERS.put("B'", i);
        NOTE_NUMBERS.put("H'", ++i);
        NOTE_NUMBERS.put("C", ++i); //48
        NOTE_NUMBERS.put("Cis", ++i);	  //49
        NOTE_NUMBERS.put("Des", i);
        NOTE_NUMBERS.put("D", ++i); //50
        NOTE_NUMBERS.put("Dis", ++i);
        NOTE_NUMBERS.put("Es", i);
        NOTE_NUMBERS.put("E", ++i);
        NOTE_NUMBERS.put("F", ++i);
        NOTE_NUMBERS.put("Fis", ++i);
        NOTE_NUMBERS.put("Ges", i);
        NOTE_NUMBERS.put("G", ++i);
        NOTE_NUMBERS.put("Gis", ++i);
        NOTE_NUMBERS.put("As", i);
        NOTE_NUMBERS.put("A", ++i);
        NOTE_NUMBERS.put("Ais", ++i);
        NOTE_NUMBERS.put("B", i);
        NOTE_NUMBERS.put("H", ++i);
        NOTE_NUMBERS.put("c", ++i); //60
        NOTE_NUMBERS.put("cis", ++i);	//61
        NOTE_NUMBERS.put("des", i);
        NOTE_NUMBERS.put("d", ++i); //62
        NOTE_NUMBERS.put("dis", ++i);
        NOTE_NUMBERS.put("es", i);
        NOTE_NUMBERS.put("e", ++i); //64
        NOTE_NUMBERS.put("f", ++i);
        NOTE_NUMBERS.put("fis", ++i);
        NOTE_NUMBERS.put("ges", i);
        NOTE_NUMBERS.put("g", ++i);
        NOTE_NUMBERS.put("gis", ++i);
        NOTE_NUMBERS.put("as", i);
        NOTE_NUMBERS.put("a", ++i);
        NOTE_NUMBERS.put("ais", ++i);
        NOTE_NUMBERS.put("b", i);
        NOTE_NUMBERS.put("h", ++i);
        NOTE_NUMBERS.put("c'", ++i); //72
        NOTE_NUMBERS.put("cis'", ++i); //73
        NOTE_NUMBERS.put("des'", i);
        NOTE_NUMBERS.put("d'", ++i); //74
        NOTE_NUMBERS.put("dis'", ++i);
        NOTE_NUMBERS.put("es'", i);
        NOTE_NUMBERS.put("e'", ++i); //76
        NOTE_NUMBERS.put("f'", ++i);
        NOTE_NUMBERS.put("fis'", ++i);
        NOTE_NUMBERS.put("ges'", i);
        NOTE_NUMBERS.put("g'", ++i);
        NOTE_NUMBERS.put("gis'", ++i);
        NOTE_NUMBERS.put("as'", i);
        NOTE_NUMBERS.put("a'", ++i);
        NOTE_NUMBERS.put("ais'", ++i);
        NOTE_NUMBERS.put("b'", i);
        NOTE_NUMBERS.put("h'", ++i);
        NOTE_NUMBERS.put("c''", ++i); //84
        NOTE_NUMBERS.put("cis''", ++i); //85
        NOTE_NUMBERS.put("des''", i);
        NOTE_NUMBERS.put("d''", ++i); //86
        NOTE_NUMBERS.put("dis''", ++i);
        NOTE_NUMBERS.put("es''", i);
        NOTE_NUMBERS.put("e''", ++i); //88
        NOTE_NUMBERS.put("f''", ++i);
        NOTE_NUMBERS.put("fis''", ++i);
        NOTE_NUMBERS.put("ges''", i);
        NOTE_NUMBERS.put("g''", ++i);
        NOTE_NUMBERS.put("gis''", ++i);
        NOTE_NUMBERS.put("as''", i);
        NOTE_NUMBERS.put("a''", ++i);
        NOTE_NUMBERS.put("ais''", ++i);
        NOTE_NUMBERS.put("b''", i);
        NOTE_NUMBERS.put("h''", ++i);
        // c''' is the highest name in the table, at 96.
        NOTE_NUMBERS.put("c'''", ++i); //96
        ++i;
    }

}
