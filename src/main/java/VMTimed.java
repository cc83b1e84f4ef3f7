/**
 * This interface must be implemented by all objects
 * that wants to be automatically notified by the VMTimer
 * when the timer ticks 
 **/
interface VMTimed {
  /**
   * Receives the ticking timer, so an implementer registered with several timers can tell them
   * apart.
   */
  public void tick(VMTimer source);
}
