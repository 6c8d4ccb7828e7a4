package com.galvidex.textfree.call.notifications.stackednotification.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Person;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galvidex.textfree.call.util.extensions.notification.ActiveNotificationFinder;
import com.galvidex.textfree.call.util.providers.MessagingStyleProvider;
import com.galvidex.textfree.call.util.providers.PersonBuilderProvider;

import java.util.List;

import javax.inject.Inject;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv={1,0,3}, d1={"\0>\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\t\n\u0002\b\u0002\u0018\u00002\u00020\u0001B'\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u0012\u0006\u0010\b\u001a\u00020\t\u00a2\u0006\u0002\u0010\nJ)\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u000eH\u0087\u0002R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014"}, d2={"Lcom/galvidex/textfree/call/notifications/stackednotification/view/UpdateActiveNotification;", "", "context", "Landroid/content/Context;", "notificationManager", "Landroid/app/NotificationManager;", "personBuilderProvider", "Lcom/galvidex/textfree/call/util/providers/PersonBuilderProvider;", "messagingStyleProvider", "Lcom/galvidex/textfree/call/util/providers/MessagingStyleProvider;", "(Landroid/content/Context;Landroid/app/NotificationManager;Lcom/galvidex/textfree/call/util/providers/PersonBuilderProvider;Lcom/galvidex/textfree/call/util/providers/MessagingStyleProvider;)V", "invoke", "", "message", "", "notificationId", "", "timestamp", "", "sender", "app_textfreeUltraRelease"}, k=1, mv={1,4,0})
public final class UpdateActiveNotification
{
  private final Context context;
  private final MessagingStyleProvider messagingStyleProvider;
  private final NotificationManager notificationManager;
  private final PersonBuilderProvider personBuilderProvider;

  @Inject
  public UpdateActiveNotification(Context context, NotificationManager notificationManager, PersonBuilderProvider personBuilderProvider, MessagingStyleProvider messagingStyleProvider)
  {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(notificationManager, "notificationManager");
    Intrinsics.checkNotNullParameter(personBuilderProvider, "personBuilderProvider");
    Intrinsics.checkNotNullParameter(messagingStyleProvider, "messagingStyleProvider");
    this.context = context;
    this.notificationManager = notificationManager;
    this.personBuilderProvider = personBuilderProvider;
    this.messagingStyleProvider = messagingStyleProvider;
  }

  public final void invoke(String message, int notificationId, long timestamp, String sender)
  {
    Intrinsics.checkNotNullParameter(message, "message");
    Intrinsics.checkNotNullParameter(sender, "sender");
    Notification notification = ActiveNotificationFinder.getActiveNotification(this.notificationManager, notificationId);
    if (notification == null) {
      return;
    }
    NotificationCompat.MessagingStyle activeStyle = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification);
    Notification.Builder recoverBuilder = Notification.Builder.recoverBuilder(context, notification);
    Person senderPerson = personBuilderProvider.newBuilder().setName(sender).build();
    Intrinsics.checkNotNullExpressionValue(senderPerson, "personBuilderProvider.cr\u2026).setName(sender).build()");
    Notification.MessagingStyle messagingStyle = messagingStyleProvider.createMessagingStyle(senderPerson);
    Long lastTimestamp = null;
    CharSequence conversationTitle;
    if (activeStyle != null) {
      conversationTitle = activeStyle.getConversationTitle();
    } else {
      conversationTitle = null;
    }
    messagingStyle.setConversationTitle(conversationTitle);
    // Copy the messages already shown in the active notification
    if (activeStyle != null)
    {
      List<NotificationCompat.MessagingStyle.Message> messages = activeStyle.getMessages();
      if (messages != null)
      {
        for (NotificationCompat.MessagingStyle.Message activeMessage : messages)
        {
          MessagingStyleProvider styleProvider = messagingStyleProvider;
          Intrinsics.checkNotNullExpressionValue(activeMessage, "it");
          Person.Builder personBuilder = personBuilderProvider.newBuilder();
          androidx.core.app.Person activePerson = activeMessage.getPerson();
          CharSequence name;
          if (activePerson != null) {
            name = activePerson.getName();
          } else {
            name = null;
          }
          Person messagePerson = personBuilder.setName(name).build();
          Intrinsics.checkNotNullExpressionValue(messagePerson, "personBuilderProvider.cr\u2026(it.person?.name).build()");
          messagingStyle.addMessage(styleProvider.convertMessage(activeMessage, messagePerson));
        }
      }
    }
    if (activeStyle != null)
    {
      List<NotificationCompat.MessagingStyle.Message> messages = activeStyle.getMessages();
      if (messages != null)
      {
        NotificationCompat.MessagingStyle.Message lastMessage = CollectionsKt.last(messages);
        if (lastMessage != null) {
          lastTimestamp = lastMessage.getTimestamp();
        }
      }
    }
    if (lastTimestamp != null)
    {
      List<NotificationCompat.MessagingStyle.Message> messages = activeStyle.getMessages();
      Intrinsics.checkNotNullExpressionValue(messages, "activeStyle.messages");
      NotificationCompat.MessagingStyle.Message lastMessage = CollectionsKt.last(messages);
      Intrinsics.checkNotNullExpressionValue(lastMessage, "activeStyle.messages.last()");
      // Only newer messages are appended to the active notification
      if (lastMessage.getTimestamp() < timestamp)
      {
        messagingStyle.addMessage(messagingStyleProvider.createMessage(message, timestamp, senderPerson));
        recoverBuilder.setWhen(timestamp);
        Intrinsics.checkNotNullExpressionValue(recoverBuilder, "recoverBuilder");
        recoverBuilder.setStyle(messagingStyle);
        NotificationManagerCompat.from(context).notify(notificationId, recoverBuilder.build());
      }
    }
  }
}
