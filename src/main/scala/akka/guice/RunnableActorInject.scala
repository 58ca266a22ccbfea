/*
 * Lets Runnable code use ActorInject methods once Guice has set its injector field.
 */
package akka.guice

import com.google.inject.Injector

trait RunnableActorInject extends Runnable with ActorInject {

  @com.google.inject.Inject
  protected var injector: Injector = null

}
