package Bluepin.lib;

/**
 * Stand-in for the engine's recorder; HSSoundManager only holds a field of this type.
 */
public class AudioRecord {
}
