package akka.guice

import akka.actor.{Actor,ActorSystem,ActorRef,ActorRefFactory}
import net.codingwell.scalaguice.InjectorExtensions._
import com.google.inject.Injector

/**
 * Provice injection methods for use outside of InjectableActor.
 * For example, when an Actor is started from outside of the actor system
 * then this trait can be used to start it with a mixture of injectable
 * dependencies plus arguments. This is an improvement over 'actorOf' which
 * doesn't support injection.
 *
 * Example usages:
 * <code>
 * class ActorExample @Inject() (a: ComponentA, @Assisted b: String, @Assisted c: ActorRef)
 *  extends Actor {
 *  :
 * }
 * 
 * trait Factory {
 *  def actorExample(b: String, c: ActorRef): ActorRef
 * }
 *
 * class Something @Inject() (end-point-A)
 *  extends ActorInject {
 *  def long-method {
 *    val factory = inject[Factory]
 *    val endPointA = injectActor[File]("file", "/tmp/file")
 *    :
 *  }
 * }
 * </Code> 
 */
trait ActorInject {

  /**
   * All methods require an Injector
   */
  protected def injector: Injector

  /**
   * Inject an actor (named) with given arguments and dependencies.
   * This is most useful when done inside the actor system, from another
   * actor. The actor is created with the implicit ActorRefFactory.
   */
  protected def injectActor[T <: Actor with InjectableActor : Manifest](
    name: String, args: Any*)(implicit factory: ActorRefFactory): ActorRef = {

    // The Injector is put ahead of the caller's arguments, so T needs a constructor whose first
    // parameter is the Injector, followed by args in this order.
    val actorFactory = injector.instance[InjectedActorFactory[T]]
    // Creation goes through the implicit factory, so inside an actor the new actor is its child.
    // Reusing a name under the same parent makes actorOf throw.
    actorFactory(injector :: args.toList: _*)(name)(factory)
  }

  /**
   * Inject an actor (named) with given arguments and dependencies.
   * This is most useful when done outside of the actor system, as the 
   * ActorSystem is being primed with its top actors. The actor is created
   * with the injected ActorSystem.
   */
  protected def injectTopActor[T <: Actor with InjectableActor : Manifest](
    name: String, args: Any*): ActorRef = {

    // Needs an InjectedActorFactory[T] binding, for example from ActorModule.bindActor.
    val actorFactory = injector.instance[InjectedActorFactory[T]]
    // Uses the ActorSystem bound in the injector (see AkkaModule), so the actor is top-level
    // rather than a child of the caller.
    actorFactory(injector :: args.toList: _*)(name)(injector.instance[ActorSystem])
  }

}
