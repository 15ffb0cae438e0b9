/*
 * A single shared factory that the component framework calls to build the user-agent publisher.
 * getInstance always hands out the same instance, and create reads the container each time it
 * runs.
 */
package com.google.firebase.j;

final class UserAgentPublisherFactory implements com.google.firebase.components.ComponentFactory<UserAgentPublisher> {
  private static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

  /**
   * The private constructor keeps INSTANCE the only object of this class.
   */
  private UserAgentPublisherFactory() {}

  public static com.google.firebase.components.ComponentFactory<UserAgentPublisher> getInstance() {
    return INSTANCE;
  }

  @Override
  public DefaultUserAgentPublisher create(com.google.firebase.components.ComponentContainer componentContainer) {
    // Builds the publisher from every registered LibraryVersion in the container and the
    // process-wide GlobalLibraryVersionRegistrar.
    return new DefaultUserAgentPublisher(componentContainer.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }
}
