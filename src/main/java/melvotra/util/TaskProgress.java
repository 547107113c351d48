package melvotra.util;

/** The progress of a long task, handed to the code doing its work (a pick's IIsectCollector hands out its own). */
public class TaskProgress
{
}
