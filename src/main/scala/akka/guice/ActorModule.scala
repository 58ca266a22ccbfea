package akka.guice

import akka.actor.{Actor, ActorRef}
import com.google.inject.AbstractModule
import net.codingwell.scalaguice.ScalaModule

/**
 * The self-type limits this to modules that also mix in ScalaModule, which provides bind.
 */
trait ActorModule { this: AbstractModule with ScalaModule =>

  /* bindActor
   * Bind the given Actor class, creating a new actorOf on each
   * injection.
   */
  def bindActor[T <: Actor with InjectableActor : Manifest]() {
    bind[InjectedActorFactory[T]].toInstance(new InjectedActorFactory[T]())
  }

  /* bindSingletonActor
   * Bind the given Actor class, creating a single actorOf
   * used for every injection.
   */
  def bindSingletonActor[T <: Actor with InjectableActor : Manifest]() {
    // The first injection creates the actor; later injections return it and ignore their name and
    // args.
    bind[InjectedActorFactory[T]].toInstance(new InjectedActorFactory[T]().singleton)
  }

  /* bindStaticActor
   * Bind the given Actor class, using the provided ActorRef
   * for every injection.
   */
  def bindStaticActor[T <: Actor with InjectableActor : Manifest](ref: ActorRef) {
    // Name and args are ignored; every injection yields ref.
    bind[InjectedActorFactory[T]].toInstance(new InjectedActorFactory[T]().static(ref))
  }

}
