package akka.guice

import akka.actor.{Actor,ActorRef,ActorRefFactory,Props}
import scala.reflect.ClassTag

/** 
 * The InjectedActorFactory serves as the default factory for instantiating
 * InjectableActor, using the ActorRefFactory actorOf to get a new instance.
 *
 * In most cases, using the InjectedActorFactory directly is rarely needed, and
 * most usages will create their own factory traits as documented in InjectableActor.
 *
 * However, you can use InjectedActorFactory to provide an implicit factory for a class,
 * for example:
 *
 * <code>
 * implicit val factory = new InjectedActorFactory[ActorExample]
 * </code>
 * 
 * You may also use more advanced patterns, such as the singleton or static injection, 
 * which are enabled through the singleton and static methods.
 * 
 * This could potentially be useful as an implicit parameter to control how
 * a particular ActorRef is injected. For example, one could specify that a
 * particular injected Actor should always be a singleton, using a locally scoped
 * implicit factory. Or, that an Actor should be provided using some static instance
 * instead of instantiating a new instance.
 */
class InjectedActorFactory[T <: Actor with InjectableActor : ClassTag] {
  
  /** 
   * Create a new instance of the actor T with the supplied injector and arguments
   */
  def apply(args: Any*)(name: String)
    (implicit factory: ActorRefFactory): ActorRef = {
    // Props picks a constructor of T by reflection from args, so their count, order and types must
    // match one of its constructors.
    factory.actorOf(Props(implicitly[ClassTag[T]].runtimeClass, args:_*), name)
  }

  /**
   * Return a new factory, for generating a singleton instance 
   * of the actor T with the supplied arguments
   */
  def singleton: InjectedActorFactory[T] = {
    // Each call returns a new factory with its own cached ref, so the single actor is shared only
    // by users of this factory.
    new InjectedActorFactory[T] {
      var ref: Option[ActorRef] = None
      override def apply(args: Any*)(name: String)
        (implicit factory: ActorRefFactory): ActorRef = synchronized {
        ref match {
          case None => { 
            // If super.apply throws, ref stays None and the next call tries again.
            ref = Some(super.apply(args:_*)(name)(factory))
            ref.get
          }
          // Later calls return the cached ref; their args, name and factory are ignored.
          case Some(actorRef) => actorRef
        }
      }
    }
  }

  /**
   * Return a new factory, for generating a static instance
   * of the actor T, using the provided ActorRef.
   */
  def static(ref: ActorRef): InjectedActorFactory[T] = {
    new InjectedActorFactory[T] {
      // Never creates an actor; args, name and factory are ignored.
      override def apply(args: Any*)(name: String)
        (implicit factory: ActorRefFactory): ActorRef = ref
    }
  }

}
