package akka.guice

import akka.actor.Actor
import com.google.inject.Injector

/**
 * Injectable Actors are classes that, rather than being instantiated
 * via Props, are injected using Guice combined with the Assisted Injection
 * pattern. This pattern allows a mixture of injected dependencies and
 * dependencies coming from other runtime parameters.
 *
 * The usage is to define your Actor class as normal, but instead of 
 * extending Actor, mix in InjectableActor.
 *
 * Example usage:
 * <code>
 * class ActorExample @Inject() (a: ComponentA, @Assisted b: String, @Assisted c: ActorRef)
 *  extends InjectableActor {
 *  :
 * }
 * </code>
 *
 * You may use all the features available for injecting any other class using
 * Guice. The Actor will be instantiated according to the bindings you provide,
 * which can including marking a class as a singleton, so that the same instance
 * of the Actor is returned every time.
 *
 * To create an instance of the above example Actor, define a trait:
 * <code>
 * trait Factory {
 *  def actorExample(b: String, c: ActorRef): ActorRef
 *  (or)
 *  def actorExample(b: String)(implicit c: ActorRef): ActorRef
 * }
 * </code>
 * and then lookup the Factory using inject[Factory] (from ScalaModule)
 * and call the actorExample method with the required parameters.
 *
 */
trait InjectableActor extends Actor with ActorInject {

  /**
   * Injects the actor's members with the Guice injectMembers method
   * before the regular aroundPreStart lifecycle runs.
   */
  protected[akka] override def aroundPreStart() {
    // Members are injected before super.aroundPreStart, so preStart already sees injected fields.
    // The injector must be non-null here, before any member injection has run.
    injector.injectMembers(this)
    super.aroundPreStart()
  }

  /**
   * This provides the Injector for the Actor. For most usages,
   * you could mark it with the com.google.inject.Inject annotation
   * as so:
   * <code>
   * @com.google.inject.Inject
   * protected val injector: Injector = null
   * </code>
   * However, you can choose to provide an injector in any other way, 
   * for example by passing into the constructor.
   */
  protected val injector: com.google.inject.Injector

}
